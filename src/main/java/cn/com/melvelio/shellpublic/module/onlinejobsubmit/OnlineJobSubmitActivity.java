/*
 * A screen for submitting proof of an online job: a text answer plus pictures, shown beside the
 * example screenshots the job asks for. initData reads the intent extras (deadline countdown, take
 * id, review time and the screenshot URLs) and sets up two three-column grids. The picture grid
 * lists local paths ending in an empty placeholder tile. Each new picture goes in before the
 * placeholder, is compressed with Luban, and is then uploaded; each successful upload adds its
 * server URL to picPaths. Commit needs non-empty text and at least one uploaded URL before it
 * calls the presenter. On success it posts an event, opens the result screen and finishes.
 * EventBus is registered in setRootView and unregistered in onDestroy.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView2;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.CountDownUtil;
import cn.dorvilix.chat.AlbumActivity;
import cn.dorvilix.chat.model.PictureModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OnlineJobSubmitActivity extends BaseSwipeBackActivity implements OnlineJobSubmitPicAdapter.DeleteItem, IUpLoadView2, IOnlineJobSubmitView {
    @BindView(id = R.id.commitBtn, click = true)
    private Button commitBtn;

    private OnlineJobSubmitPresenterImpl submitPresenter;
    private OnlineJobSubmitExpAdapter expAdapter;
    private OnlineJobSubmitPicAdapter picAdapter;

    @BindView(id = R.id.timeTv)
    private TextView timeTv;
    private CountDownUtil time;

    private Context mContext;

    @BindView(id = R.id.picRV)
    private RecyclerView picRV;
    @BindView(id = R.id.expRV)
    private RecyclerView expRV;

    @BindView(id = R.id.contentEdit)
    private EditText contentEdit;
    @BindView(id = R.id.numberTv)
    private TextView numberTv;
    /**
     * Remaining time before the submission deadline, taken from the intent; it is 0 when the extra
     * is missing.
     */
    private long submitEndTimeCountDownMills;
    private String takeId;
    @BindView(id = R.id.expTv)
    private TextView expTv;

    /**
     * Example screenshot URLs from the intent, split on '|'; the same list backs expAdapter.
     */
    private List<String> expPaths = new ArrayList<>();
    /**
     * Server URLs of finished uploads, in the order the uploads completed. This list, not
     * filePaths, is what gets submitted and what the commit check counts.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Local paths of the picture tiles plus a trailing "" that renders as the add tile. The same
     * list backs picAdapter, so every change must be followed by a notify. Inserts use size() - 1,
     * which keeps the "" last.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * The local path of each picture being uploaded, by the path of its compressed copy, and the
     * server URL of each uploaded picture, by its local path, so results and deletions reach the
     * right picture whatever their order.
     */
    private Map<String, String> uploading = new HashMap<>();
    private Map<String, String> uploaded = new HashMap<>();
    private ChoosePhotoUtil choosePhotoUtil;
    private UpLoadPresenterImpl upLoadPresenter;
    /**
     * Passed through unchanged to SubmitResultActivity.
     */
    private int reviewTime;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    /**
     * EventBus registration is paired with the unregister in onDestroy; onEventMainThread can
     * receive album choices only while the activity is registered.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_onlinejobsubmit);
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        submitPresenter = new OnlineJobSubmitPresenterImpl(mContext, this);

        submitEndTimeCountDownMills = getIntent().getLongExtra("submitEndTimeCountDownMills", 0);
        takeId = getIntent().getStringExtra("takeId");
        reviewTime = getIntent().getIntExtra("reviewTime", 0);

        // Example: "a.png|b.png" splits into two URLs. The '|' is escaped because split takes a
        // regex. A null or empty extra hides the example label instead.
        String screenshot = getIntent().getStringExtra("submitScreenshotRequired");
        if (screenshot != null && !screenshot.equals("")) {
            expPaths.addAll(Arrays.asList(getIntent().getStringExtra("submitScreenshotRequired").split("\\|")));
        } else {
            expTv.setVisibility(View.GONE);
        }
        // The add tile; with only this entry the grid shows just the add button.
        filePaths.add("");
        // CountDownUtil is given timeTv, the remaining milliseconds and a label string, and is
        // started here.
        time = new CountDownUtil(timeTv, submitEndTimeCountDownMills, mContext.getString(R.string.onlinejob_submittime1));
        time.start();
        GridLayoutManager expLayoutManager = new GridLayoutManager(mContext, 3);
        expRV.setNestedScrollingEnabled(false);
        // A horizontal divider sized by the space_10 dimension in the divider_ffffff colour
        // separates the grid cells.
        expRV.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int) mContext.getResources().getDimension(R.dimen.space_10), mContext.getResources().getColor(R.color.divider_ffffff)));
        expRV.setLayoutManager(expLayoutManager);
        expAdapter = new OnlineJobSubmitExpAdapter(mContext, expPaths);
        expRV.setAdapter(expAdapter);

        GridLayoutManager picLayoutManager = new GridLayoutManager(mContext, 3);
        picRV.setNestedScrollingEnabled(false);
        picRV.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int) mContext.getResources().getDimension(R.dimen.space_10), mContext.getResources().getColor(R.color.divider_ffffff)));
        picRV.setLayoutManager(picLayoutManager);
        // Passing this as DeleteItem routes tile clicks back to delete, toPic and addPic.
        picAdapter = new OnlineJobSubmitPicAdapter(mContext, filePaths, this);
        picRV.setAdapter(picAdapter);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Shows the starting character count; afterTextChanged refreshes it, so typing "abc" shows
        // 3 in the onlinejob_number format.
        numberTv.setText(String.format(getString(R.string.onlinejob_number), "" + ViewUtil.getViewText(contentEdit).length()));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                numberTv.setText(String.format(getString(R.string.onlinejob_number), "" + s.length()));
            }
        });

        expAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies into an ArrayList so putExtra stores it as Serializable for the image
                // pager; position chooses the first image shown.
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < expPaths.size(); i++) {
                    arrayList.add(expPaths.get(i));
                }
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", arrayList);
                intent.putExtra("image_index", position);

                ActivityUtil.startActivity(mContext, intent);
            }
        });

    }

    /**
     * closeIv leaves without submitting; commit validates before calling the presenter.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.commitBtn:
                // Text is checked first, then uploaded URLs. Pictures still compressing or
                // uploading are not in picPaths yet, so they do not satisfy the picture check.
                if (ViewUtil.getViewText(contentEdit).equals("")) {
                    showToast(getString(R.string.onlinejob_inputtip));
                } else if (picPaths == null || picPaths.size() == 0) {
                    showToast(getString(R.string.onlinejob_pictip));
                } else {
                    submitPresenter.submitOnlineJob(takeId, ViewUtil.getViewText(contentEdit), StringUtil.listFomatToString(picPaths));
                }
                break;

        }
    }

    /**
     * Example: with filePaths [a, b, ""], delete(0) removes "a". If a's upload is still running,
     * uploaded has no entry for it, so picPaths is unchanged, and upLoadSuccess later skips the
     * URL because "a" is no longer in filePaths.
     */
    @Override
    public void delete(int position) {
        // Removes the tile and, once its upload has finished, that picture's URL.
        picPaths.remove(uploaded.remove(filePaths.remove(position)));
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void toPic(int position) {
        // Drops the "" add tile. Because it is last, a picture tile's adapter position equals its
        // index in this filtered list.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (!filePaths.get(i).equals("")) {
                arrayList.add(filePaths.get(i));
            }

        }
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", arrayList);
        intent.putExtra("image_index", position);

        ActivityUtil.startActivity(mContext, intent);
    }

    /**
     * The choice dialog gets a click listener that opens AlbumActivity with PRE_COUNT set to the
     * number of finished uploads. It is started with startActivity, so its choice does not come
     * through onActivityResult; onEventMainThread handles PubEvent.ChoosePic instead.
     */
    @Override
    public void addPic() {
        choosePhotoUtil.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPicture = new Intent(mContext, AlbumActivity.class);
                intentPicture.putExtra("TYPE", "CHAT_ADD_PICTURE");
                intentPicture.putExtra("PRE_COUNT", picPaths.size());
                startActivity(intentPicture);
            }
        });

    }

    // Upload answers arrive on the network's threads, several at once; the lists change only on
    // the main thread.
    @Override
    public void upLoadSuccess(final String url, final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A picture deleted while it was uploading is not submitted.
                String path = uploading.remove(filePath);
                if (filePaths.contains(path)) {
                    // A URL is added when its upload finishes, so picPaths can end up in a
                    // different order from the tiles.
                    picPaths.add(url);
                    uploaded.put(path, url);
                }
            }
        });
    }

    @Override
    public void upLoadFail(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tile of the picture whose upload failed is removed.
                filePaths.remove(uploading.remove(filePath));
                // Message 0 redraws the picture grid after the tile is removed.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void submitSuccess() {
        // Lets registered subscribers know an online job changed, then shows the result screen and
        // finishes so Back does not return to this form.
        EventBus.getDefault().post(new PubEvent.UpdateOnlineJob());
        Intent intent = new Intent(mContext, SubmitResultActivity.class);
        intent.putExtra("reviewTime", reviewTime);
        ActivityUtil.startActivity(mContext, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick leaves the tiles unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The album answers with a content Uri; the camera writes to choosePhotoUtil's
                // file.
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    if (data != null) {
                        Uri uri = data.getData();
                        final String path = FileUtil.getFileByUri(uri, (Activity) mContext).getPath();
                        // The tile is added before compression so it shows right away. Example:
                        // [a, ""] becomes [a, new, ""].
                        filePaths.add(filePaths.size() - 1, path);
                        handler.sendEmptyMessage(0);
                        Luban.get(this)
                                .load(FileUtil.getFileByUri(uri, (Activity) mContext))
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The key is the compressed file's path, because that is
                                        // the path the upload result reports; the value is the
                                        // tile's original path.
                                        uploading.put(file.getPath(), path);
                                        upLoadPresenter.upLoad2(file, "onlinetask.upload");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        DialogUtil.hideshowProgressDialog();
                                        DialogUtil.showToast(mContext, e.getMessage());
                                        // A picture that cannot be compressed is not uploaded, so
                                        // its tile goes.
                                        filePaths.remove(path);
                                        handler.sendEmptyMessage(0);
                                    }
                                }).launch();    //启动压缩
                    }
                    break;
                case ChoosePhotoUtil.CAMERA_WITH_DATA: {
                    // The camera wrote to choosePhotoUtil's photo file, and that path becomes the
                    // tile.
                    final String path = choosePhotoUtil.getPhotoFile().getPath();
                    filePaths.add(filePaths.size() - 1, path);
                    handler.sendEmptyMessage(0);
                    Luban.get(this)
                            .load(choosePhotoUtil.getPhotoFile())
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    uploading.put(file.getPath(), path);
                                    upLoadPresenter.upLoad2(file, "onlinetask.upload");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtil.hideshowProgressDialog();
                                    DialogUtil.showToast(mContext, e.getMessage());
                                    // As in the album case, a picture that fails compression loses
                                    // its tile and the grid redraws.
                                    filePaths.remove(path);
                                    handler.sendEmptyMessage(0);
                                }
                            }).launch();    //启动压缩
                    break;
                }

            }
        }
    }


    /**
     * EventBus delivers methods named onEventMainThread on the main thread. All chosen tiles are
     * added before one redraw, then each picture is compressed and uploaded on its own, and each
     * result is matched back through uploading.
     */
    public void onEventMainThread(PubEvent.ChoosePic choosePic) {
        ArrayList<PictureModel> pictureList = choosePic.pictureList;
        for (PictureModel pictureModel : pictureList) {
            filePaths.add(filePaths.size() - 1, pictureModel.getPath());
        }
        handler.sendEmptyMessage(0);
        for (final PictureModel pictureModel : pictureList) {
            Luban.get(this)
                    .load(new File(pictureModel.getPath()))
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            Log.d("Luban:" , "onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploading.put(file.getPath(), pictureModel.getPath());
                            upLoadPresenter.upLoad2(file, "onlinetask.upload");
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtil.hideshowProgressDialog();
                            DialogUtil.showToast(mContext, e.getMessage());
                            // Removes by path, so this picture's tile goes whatever its position
                            // is by now.
                            filePaths.remove(pictureModel.getPath());
                            handler.sendEmptyMessage(0);
                        }

                    }).launch();    //启动压缩

        }
    }


    /**
     * Created as an Activity field, it is bound to the main looper; message 0 refreshes the
     * picture grid after filePaths changes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    picAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
