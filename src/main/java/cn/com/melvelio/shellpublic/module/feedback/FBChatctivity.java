/*
 * Shows one feedback thread as a paged chat and lets the user add text or picture messages.
 * initData reads the thread id from the intent and requests page 1. Replies arrive in getHistory,
 * which rewrites or extends the list shared with FBChatAdapter, then notifies it. A text sent from
 * the keyboard, or a gallery picture that is compressed and then uploaded, is saved through the
 * feedback presenter. success() then resets to page 1 and reloads. Scrolling to the list's end
 * pages forward until the server's page count is reached.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 问题反馈聊天
 */
public class FBChatctivity extends BaseSwipeBackActivity implements IFBHistoryView, IFeedBackView, IUpLoadView {

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;

    /**
     * Laid out reversed, so adapter position 0 sits at the bottom of the screen.
     */
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @BindView(id = R.id.contentEdit)
    private EditText contentEdit;

    @BindView(click = true, id = R.id.picIv)
    private ImageView picIv;

    private FBHistoryPresenterImpl historyPresenter;

    private FeedBackPresenterImpl feedBackPresenter;

    private ChoosePhotoUtil choosePhotoUtil;

    private FBChatAdapter chatAdapter;

    /**
     * Same list instance given to chatAdapter; every change here must be followed by a notify call
     * on the adapter.
     */
    private List<FBHistoryModel.HistoryItemModel> historyItemModels = new ArrayList<>();

    /**
     * Last page requested, starting at 1; incremented by load-more and rolled back by error().
     */
    private int page = 1;

    /**
     * Page count from the latest response; load-more stops once page reaches it.
     */
    private int pageCount = 1;

    /**
     * Thread id from the "feedbackId" intent extra; sent with every history and save request.
     */
    private String feedbackId;

    private ImmersionBar mImmersionBar;

    private UpLoadPresenterImpl upLoadPresenter;

    private Context mContext;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fbchat);

        // keyboardEnable lets the bar library resize for the keyboard. When the keyboard opens,
        // message 0 is queued rather than scrolling directly, so the scroll to the bottom runs on
        // a later pass of the main looper.
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);
        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    handler.sendEmptyMessageDelayed(0, 0);
                }
            }
        }).init();

        // initData builds its presenters and adapter from mContext, so it depends on this
        // assignment having run first.
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void initData() {
        super.initData();

        feedbackId = getIntent().getStringExtra("feedbackId");

        historyPresenter = new FBHistoryPresenterImpl(mContext, this);
        feedBackPresenter = new FeedBackPresenterImpl(mContext, this);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Combined with reverse layout, rows fill from the bottom and item 0 is the lowest row.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        chatAdapter = new FBChatAdapter(mContext, historyItemModels);
        recyclerView.setAdapter(chatAdapter);

        // First load is always page 1, which replaces any list content in getHistory.
        historyPresenter.getHistory(feedbackId, page);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The load-more listener is kept in a field so success() can register it again.
        chatAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        chatAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_k, R.string.emptyview_null1));

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Only an exact empty string is skipped; whitespace-only text is still sent.
                    if (!ViewUtil.getViewText(contentEdit).equals("")) {
                        feedBackPresenter.saveFeedbackStr(feedbackId, ViewUtil.getViewText(contentEdit));
                    }
                }
                // Returns true for every editor action, send or not, so all of them are consumed
                // here.
                return true;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.picIv:
                choosePhotoUtil.chooseGallery();
                break;
            case R.id.reloadBtn:
                // Retries with the current page; after a failed later page, error() has already
                // rolled page back.
                historyPresenter.getHistory(feedbackId, page);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful pick is handled; a cancelled pick is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ChoosePhotoUtil.ALBUM_WITH_DATA:
                if (data != null) {
                    // The picked URI is turned into a file, compressed, and only the compressed
                    // file is uploaded with the "suggest.upload" tag. The progress dialog opens
                    // when compression starts. A compression error closes it and toasts the
                    // message; on success it is left open for the upload.
                    Luban.get(this).load(FileUtil.getFileByUri(data.getData(), (Activity) mContext)).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                        }

                        @Override
                        public void onSuccess(File file) {
                            upLoadPresenter.upLoad(file, "suggest.upload");
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtil.hideshowProgressDialog();
                            DialogUtil.showToast(mContext, e.getMessage());
                        }
                    }).launch();
                }
                break;
        }
    }

    @Override
    public void getHistory(HttpEntity httpEntity) {
        // Serialises the untyped response data back to JSON and parses it as FBHistoryModel.
        FBHistoryModel historyModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), FBHistoryModel.class);

        pageCount = historyModel.getPage();

        // Page 1 replaces the list; later pages are appended after the existing items.
        if (page == 1) {
            historyItemModels.clear();
        }

        if (historyModel.getList() != null) {
            historyItemModels.addAll(historyModel.getList());
        }

        // On page 1 only, the last item's "|"-separated picture URLs are split into separate
        // picture rows owned by the current user. Example: [A, B, C] where C has content "hi" and
        // pictureUrl "u1|u2". u1 goes in at index 2, giving [A, B, u1, C]. u2 goes in at index 3,
        // giving [A, B, u1, u2, C]. C stays last.
        if (historyItemModels.size() > 0 && page == 1) {
            FBHistoryModel.HistoryItemModel historyItemModel = historyItemModels.get(historyItemModels.size() - 1);

            if (historyItemModel.getPictureUrl() != null && !historyItemModel.getPictureUrl().equals("")) {
                String[] pics = historyItemModel.getPictureUrl().split("\\|");
                for (int i = 0; i < pics.length; i++) {
                    FBHistoryModel.HistoryItemModel item = new FBHistoryModel().new HistoryItemModel();
                    item.setUserId(ConfigPreferences.getInstance(mContext).getUserId());
                    item.setPictureUrl(pics[i]);
                    // With content, each picture goes before the last item so the text row stays
                    // last; without content, each is appended after it.
                    historyItemModels.add(historyItemModel.getContent() != null && !historyItemModel.getContent().equals("") ? historyItemModels.size() - 1 : historyItemModels.size(), item);
                }
            }
            // When the last item has text, its picture field is cleared so it holds only text; the
            // pictures now live in their own rows. Without text it keeps its pictureUrl.
            if (historyItemModel.getContent() != null && !historyItemModel.getContent().equals("")) {
                historyItemModels.get(historyItemModels.size() - 1).setPictureUrl("");
            }
        }

        chatAdapter.notifyDataSetChanged();

        // Ends the load-more state for both first loads and later pages.
        chatAdapter.loadMoreComplete();

    }

    @Override
    public void error() {
        // Only a failed later page is rolled back and flagged as a load-more failure. The error
        // view is set on every failure.
        if (page > 1) {
            page--;
            chatAdapter.loadMoreFail();
        }
        chatAdapter.setEmptyView(new ErrorView(this, mContext));
    }

    @Override
    public void success() {
        // onLoadMoreRequested switches load-more off at the last page; since the list restarts
        // from page 1 after a save, the listener is registered again here.
        chatAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        contentEdit.setText("");
        // Any saved message, text or picture, reloads the thread from page 1.
        page = 1;
        historyPresenter.getHistory(feedbackId, page);
    }

    @Override
    public void upLoadSuccess(String url, String filePath) {
        // The uploaded file's URL is saved as a picture message; success() then reloads.
        feedBackPresenter.saveFeedbackPic(feedbackId, url);
    }

    BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Example: with pageCount 3, page 3 ends paging and disables load-more, while page 2
            // becomes 3 and requests that page.
            if (page >= pageCount) {
                chatAdapter.setEnableLoadMore(false);
                chatAdapter.loadMoreEnd();
            } else {
                page++;
                historyPresenter.getHistory(feedbackId, page);
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Position 0 is the bottom row under the reversed layout, so this keeps the
                    // latest rows visible above the keyboard.
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    };
}
