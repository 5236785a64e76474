/*
 * Runs the chat screen for one dialogue, whose DialogueModel arrives in the launching intent under
 * "dialogueModel", and keeps chatItemModels as the single list behind the adapter, newest message
 * at index 0. History is read from the local database one page at a time, and server history
 * replies are merged into that database before the list is rebuilt. Text, voice and picture
 * messages all take the same path. Each is saved locally with its sending flag set, put at index
 * 0, and written into the dialogue summary, which is then announced with PubEvent.UpdateDialogue.
 * Text goes straight to sendMessagePresenter; voice and pictures go to upLoadPresenter first and
 * are sent from upLoadSuccess. The send and upload callbacks then rewrite the item's flags in
 * place. EventBus delivers album picks and incoming messages. All list and adapter changes end in
 * handler message 1 (refresh) and usually message 0 (scroll to newest).
 */
package cn.dorvilix.module.chatrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.db.helper.ChatRecordHelper;
import cn.com.melvelio.shellpublic.db.helper.DialogueHelper;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView1;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.base.ChatDetailPresenterImpl;
import cn.dorvilix.chat.AlbumActivity;
import cn.dorvilix.chat.FaceListener;
import cn.dorvilix.chat.FaceRelativeLayout;
import cn.dorvilix.chat.VoicePlayUtils;
import cn.dorvilix.chat.model.PictureModel;
import cn.dorvilix.chat.widget.IosActionSheetDialog;
import cn.dorvilix.module.dialogue.DialogueModel;
import cn.dorvilix.module.sendmessage.ISendMessageView;
import cn.dorvilix.module.sendmessage.SendMessagePresenterImpl;
import cn.dorvilix.tools.DateUtils;
import cn.dorvilix.tools.FileManager;
import cn.dorvilix.tools.JZBDbUtil;
import cn.dorvilix.tools.ObjectUtils;
import cn.dorvilix.tools.SType;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves as its own view for the chat record, send message and upload presenters, and as the click
 * target of ChatAdapter, so every network answer comes back into this class.
 */
public class ChatActivity extends BaseSwipeBackActivity implements IChatRecordView, ISendMessageView, IUpLoadView1, ChatAdapter.ChatItemClick {

    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;


    @BindView(id = R.id.FaceRelativeLayout)
    private FaceRelativeLayout mFaceRelativeLayout;

    @BindView(id = R.id.tittleTv)
    private TextView tittleTv;

    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.unreadTv, click = true)
    private TextView unreadTv;


    private ChatAdapter chatAdapter;
    /**
     * Index 0 is the newest message; older pages are appended at the end. Any change here is
     * followed by handler message 1 so the adapter redraws.
     */
    private List<ChatItemModel> chatItemModels = new ArrayList<>();

    private Context mContext;

    private DialogueModel dialogueModel;

    private ChatRecordPresenterImpl chatRecordPresenter;
    private SendMessagePresenterImpl sendMessagePresenter;
    private UpLoadPresenterImpl upLoadPresenter;
    private ChoosePhotoUtil choosePhotoUtil;


    private ImmersionBar mImmersionBar;

    /**
     * 1-based page of local history last read by getData; page 1 also clears the list.
     */
    private int page = 1;

    /**
     * Set from the local row count in getData, but overwritten by the server's page value in
     * getChatRecord; load-more stops once page reaches it.
     */
    private int pageCount = 1;

    private int count = 0;

    /**
     * Counted once in initData, before the dialogue is marked read, and later used both as a
     * scroll target and as the position that hides the unread banner.
     */
    private int unreadMsgCount = 0;

    private ChatRecordHelper cHelper;
    private DialogueHelper dHelper;

    private List<ChatItemModel> sendModels = new ArrayList<>();
    private List<ChatItemModel> picList = new ArrayList<>();

    private PermissionUtil permissionUtil;

    private String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;


    /**
     * Static, so it keeps the last measured height across instances; it stays 0 until the first
     * layout pass in initWidget has run.
     */
    public static int RecordWindowHeigt = 0;

    private String userId;

    @Override
    public void setRootView() {
        setContentView(R.layout.ytx_activity_chat);
        // With keyboardEnable the bar library resizes for the keyboard; when the keyboard opens,
        // message 0 scrolls back to the newest message so it is not hidden.
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);
        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    handler.sendEmptyMessageDelayed(0, 0);
                }
            }
        }).init();

        // Needed for the two onEventMainThread handlers; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Relies on dialogueModel having been set in initData.
        new ChatDetailPresenterImpl(mContext).readMsg(dialogueModel.getDialoguleId());
        EventBus.getDefault().unregister(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        super.initData();

        initListener();

        permissionUtil = new PermissionUtil(mContext);
        // If the read-storage permission is missing, either show a toast and open the app's
        // settings page (when a rationale is due) or ask for it directly.
        if (!permissionUtil.getIsPermission(storagePermission)) {
            if (permissionUtil.shouldShowRequestPermissionRationale(storagePermission)) {
                DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_storagepermission));
                permissionUtil.toAppDetail(mContext);
            } else {
                permissionUtil.requestPermission(storagePermission);
            }
        }

        userId = ConfigPreferences.getInstance(mContext).getUserId();
        // The extra is required: dialogueModel is dereferenced right away and throughout the class
        // with no null check.
        dialogueModel = (DialogueModel) getIntent().getSerializableExtra("dialogueModel");
        dialogueModel.setSendUserId(userId);
        // Marks messages from this screen with TYPE_IM before any send uses the model.
        dialogueModel.setMsgType(DialogueModel.TYPE_IM);
        cHelper = DbUtil.getChatRecordHelper();
        dHelper = DbUtil.getDialogueHelper();
        chatRecordPresenter = new ChatRecordPresenterImpl(mContext, this);
        sendMessagePresenter = new SendMessagePresenterImpl(mContext, this);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        tittleTv.setText(dialogueModel.getReceiveUserName());

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Together with the reversed layout, this draws adapter position 0 at the bottom. The
        // newest item (index 0) therefore sits just above the input bar, and the adapter's end,
        // where load-more fires, is at the top.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);


        chatAdapter = new ChatAdapter(mContext, chatItemModels);
        chatAdapter.setChatItemClick(this);
        chatAdapter.setReceiveHeadIcon(dialogueModel.getReceiveHeadIcon());
        recyclerView.setAdapter(chatAdapter);

        unreadMsgCount = cHelper.queryBuilder().where(ChatItemModelDao.Properties.ReadFlag.eq(ChatItemModel.FLAG_UNREAD),
                ChatItemModelDao.Properties.UserId.eq(userId), ChatItemModelDao.Properties.DialoguleId.eq(dialogueModel.getDialoguleId())).list().size();
        // The banner shows only for more than 10 unread messages; for 10 or fewer it stays hidden.
        unreadTv.setVisibility(unreadMsgCount > 10 ? View.VISIBLE : View.GONE);
        unreadTv.setText("您有" + unreadMsgCount + "条未读消息");
        // Marks the dialogue read both in the local database and through ChatDetailPresenterImpl.
        JZBDbUtil.updateChatIsRead(mContext, dialogueModel.getDialoguleId());
        new ChatDetailPresenterImpl(mContext).readMsg(dialogueModel.getDialoguleId());

        getData();
    }

    /**
     * Reads one page of stored rows for this dialogue and user, counting pages back from the
     * newest stored row, and appends them to the end of the list.
     */
    private void getData() {
        if (page == 1) {
            chatItemModels.clear();
        }
        // Re-counted on every call, so rows saved or received since the last page shift the
        // window.
        count = cHelper.queryBuilder().where(ChatItemModelDao.Properties.DialoguleId.eq(dialogueModel.getDialoguleId()), ChatItemModelDao.Properties.UserId.eq(userId)).list().size();


        // Example with a page size of 20 and 45 rows: pageCount = 45 / 20 + 1 = 3.
        pageCount = count / Integer.parseInt(Const.PAGESIZE) + 1;
        // Same example: page 1 gives offset 25, so rows 25 to 44 are read; page 2 gives offset 5,
        // so rows 5 to 24 are read.
        int offset = count - page * Integer.parseInt(Const.PAGESIZE);
        // On page 3, offset is 45 - 60 = -15, so limit becomes the rows not yet shown: 45 - 40 =
        // 5.
        int limit = offset < 0 ? count - chatItemModels.size() : Integer.parseInt(Const.PAGESIZE);


        List<ChatItemModel> modelList = cHelper.queryBuilder().offset(offset).limit(limit).where(ChatItemModelDao.Properties.DialoguleId.eq(dialogueModel.getDialoguleId()), ChatItemModelDao.Properties.UserId.eq(userId)).list();
        // The query returns rows in its own order; reversing puts the last row returned at the
        // front, which matches the newest-first list.
        Collections.reverse(modelList);
        chatItemModels.addAll(modelList);
        handler.sendEmptyMessage(1);
        // Tells the adapter the load-more request has finished, so it can fire again at the next
        // top scroll.
        chatAdapter.loadMoreComplete();
        if (page == 1) {
            // Message 1 was posted before this delayed scroll, so the refresh is handled first and
            // the scroll then lands on the newest row.
            handler.sendEmptyMessageDelayed(0, 600);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        try {
            mFaceRelativeLayout.initVoiceRecordWindow(); // 语音的弹窗体
            ViewTreeObserver viewTreeObserver = mFaceRelativeLayout
                    .getViewTreeObserver();
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // removeOnGlobalLayoutListener was added in API 16, hence the Jelly Bean
                        // target.
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            // Removed on its first call, so the record window height is measured
                            // once, after the first layout gives real heights.
                            mFaceRelativeLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // 录音窗口高度 = 聊天背景高度 - 输入面板高度
                            RecordWindowHeigt = (findViewById(R.id.chatting_bg_ll)
                                    .getHeight() - mFaceRelativeLayout.getHeight());
                            mFaceRelativeLayout.setRecordWindowHeigt(RecordWindowHeigt);
                        }
                    });
        } catch (Exception e) {
        }

        // Because of the reversed layout, this fires when the user scrolls up to the oldest loaded
        // message.
        chatAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        // A touch on the list closes the function panel, the face panel and the soft keyboard;
        // returning false leaves scrolling to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFaceRelativeLayout.hideFunctionView();
                mFaceRelativeLayout.hideFaceView();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取最后一个可见view的位置
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // In a reversed layout the last visible position is the topmost row on screen.
                // Once scrolling stops with that row at or past position unreadMsgCount, the
                // banner is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= unreadMsgCount) {
                    unreadTv.setVisibility(View.GONE);
                }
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
            case R.id.unreadTv:
                unreadTv.setVisibility(View.GONE);
                // Positions count up from the newest row, so this scrolls to the row just above
                // the newest unreadMsgCount rows.
                recyclerView.smoothScrollToPosition(unreadMsgCount);
                break;
        }
    }

    public void initListener() {
        mFaceRelativeLayout.setOnFaceListener(new FaceListener() {

            @Override
            public void onVoiceDIRECTCall() {
            }

            @Override
            public void onVoiceCall() {
            }

            @Override
            public void onVideoCall() {
            }

            // Voice is saved and shown before the upload; content holds the local path until
            // upLoadSuccess replaces it with the returned URL.
            @Override
            public void onSendVoice(String voiceFilePath) {
                String voiceDuration = ObjectUtils
                        .calculateVoiceTime(voiceFilePath);
                ChatItemModel chatItemModel = new ChatItemModel();
                chatItemModel.setId(UUID.randomUUID().toString());
                chatItemModel.setDuration(voiceDuration);
                chatItemModel.setFilePath(voiceFilePath);
                chatItemModel.setSending(true);
                chatItemModel.setReceiveHeadImgUrl(dialogueModel.getReceiveHeadIcon());
                chatItemModel.setReceiveNickname(dialogueModel.getReceiveUserName());
                chatItemModel.setSendHeadImgUrl(ConfigPreferences.getInstance(mContext).getHeadUrl());
                chatItemModel.setSendNickname(ConfigPreferences.getInstance(mContext).getName());
                chatItemModel.setReadFlag(ChatItemModel.FLAG_READ);
                chatItemModel.setContent(voiceFilePath);
                chatItemModel.setSendUserId(ConfigPreferences.getInstance(mContext).getUserId());
                chatItemModel.setReceiveUserId(dialogueModel.getReceiveUserId());
                chatItemModel.setMsgTime(DateUtils.formatDefault(new Date()));
                chatItemModel.setDialoguleId(dialogueModel.getDialoguleId());
                chatItemModel.setContentType(ChatItemModel.TYPE_VOICE);
                chatItemModel.setRegister(DateUtils.formatDefault(new Date()));
                // Saved before any network call, so the message stays in the database with its
                // sending flag set even if the screen closes.
                cHelper.save(chatItemModel);
                sendModels.add(chatItemModel);
                chatItemModels.add(0, chatItemModel);
                // The dialogue summary gets a millisecond timestamp and a fixed voice label, and
                // is then saved; the event tells other screens to reload it.
                dialogueModel.setRegister(System.currentTimeMillis());
                dialogueModel.setContent(DialogueModel.CONTENT_VOICE);
                dHelper.saveOrUpdate(dialogueModel);
                EventBus.getDefault().post(new PubEvent.UpdateDialogue());
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(0, 600);
                // The send happens in upLoadSuccess, after the file is stored remotely; an upload
                // failure ends in fail through upLoadFail.
                upLoadPresenter.upLoad1(chatItemModel, "im.upload");
            }

            @Override
            public void onSendText(String message) {
                ChatItemModel chatItemModel = new ChatItemModel();
                chatItemModel.setId(UUID.randomUUID().toString());
                chatItemModel.setSending(true);
                chatItemModel.setReceiveHeadImgUrl(dialogueModel.getReceiveHeadIcon());
                chatItemModel.setReceiveNickname(dialogueModel.getReceiveUserName());
                chatItemModel.setSendHeadImgUrl(ConfigPreferences.getInstance(mContext).getHeadUrl());
                chatItemModel.setSendNickname(ConfigPreferences.getInstance(mContext).getName());
                chatItemModel.setReadFlag(ChatItemModel.FLAG_READ);
                chatItemModel.setContent(message);
                chatItemModel.setSendUserId(ConfigPreferences.getInstance(mContext).getUserId());
                chatItemModel.setReceiveUserId(dialogueModel.getReceiveUserId());
                chatItemModel.setMsgTime(DateUtils.formatDefault(new Date()));
                chatItemModel.setDialoguleId(dialogueModel.getDialoguleId());
                chatItemModel.setContentType(ChatItemModel.TYPE_TEXT);
                chatItemModel.setRegister(DateUtils.formatDefault(new Date()));
                cHelper.save(chatItemModel);
                sendModels.add(chatItemModel);
                chatItemModels.add(0, chatItemModel);
                dialogueModel.setRegister(System.currentTimeMillis());
                dialogueModel.setContent(message);
                dHelper.saveOrUpdate(dialogueModel);
                EventBus.getDefault().post(new PubEvent.UpdateDialogue());
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(0, 600);
                sendMessagePresenter.sendMessage(chatItemModel);
            }

            @Override
            public void onTakePhoto() {
                choosePhotoUtil.doTakePhoto();
            }

            @Override
            public void onSelectPhoto() {
                // Started with startActivity, so nothing returns to onActivityResult; picked
                // pictures are turned into messages by the ChoosePic event handler.
                Intent intentPicture = new Intent(ChatActivity.this, AlbumActivity.class);
                intentPicture.putExtra("TYPE", SType.TYPE_CHAT_ADD_PICTURE);
                intentPicture.putExtra("PRE_COUNT", 0);
                startActivity(intentPicture);
            }

            @Override
            public void onQuickReplyCall() {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // hideFaceView returning true means a panel was open and is now closed; the back key
            // is consumed instead of closing the screen.
            if (mFaceRelativeLayout.hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Server history is merged into the database. The displayed list is then rebuilt from every
     * stored row of this dialogue and user in reversed order, and pageCount is taken from the
     * server reply. An empty reply changes nothing.
     */
    @Override
    public void getChatRecord(HttpEntity httpEntity) {
        // The untyped data is written to JSON and parsed again to map it onto ChatMsgModel.
        ChatMsgModel chatMsgModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), ChatMsgModel.class);
        if (chatMsgModel.getList() != null && chatMsgModel.getList().size() > 0) {
            List<ChatItemModel> mylist = chatMsgModel.getList();
            // Reversed before saving, so the order written to the database follows the reversed
            // server order.
            Collections.reverse(mylist);
            cHelper.saveOrUpdate(mylist);
            pageCount = chatMsgModel.getPage();
            // The stored rows already hold the earlier pages, so every page rebuilds the list.
            chatItemModels.clear();

            // No offset or limit here, so every stored row of this dialogue and user is loaded at
            // once.
            List<ChatItemModel> modelList = cHelper.queryBuilder().where(ChatItemModelDao.Properties.DialoguleId.eq(dialogueModel.getDialoguleId()), ChatItemModelDao.Properties.UserId.eq(userId)).list();
            Collections.reverse(modelList);
            chatItemModels.addAll(modelList);

            handler.sendEmptyMessage(1);
            chatAdapter.loadMoreComplete();
            handler.sendEmptyMessageDelayed(0, 600);
        }

    }

    @Override
    public void success(ChatItemModel returnItem) {
        // The item is found with indexOf. If it is no longer in the list, nothing is changed, not
        // even the stored row.
        int position = chatItemModels.indexOf(returnItem);
        if (position >= 0) {
            // Removing and re-inserting at the same index keeps the message in place while the
            // adapter refreshes.
            chatItemModels.remove(returnItem);
            returnItem.setSending(false);
            chatItemModels.add(position, returnItem);
            handler.sendEmptyMessage(1);
            // Writes the cleared sending flag, and any content change made by upLoadSuccess, into
            // the stored row.
            cHelper.update(returnItem);
            dialogueModel.setRegister(System.currentTimeMillis());
            dHelper.saveOrUpdate(dialogueModel);
            EventBus.getDefault().post(new PubEvent.UpdateDialogue());
            handler.sendEmptyMessageDelayed(0, 600);
        }
    }

    @Override
    public void fail(ChatItemModel returnItem) {
        int position = chatItemModels.indexOf(returnItem);
        if (position >= 0) {
            chatItemModels.remove(returnItem);
            returnItem.setShowResend(true);
            returnItem.setSending(false);
            chatItemModels.add(position, returnItem);
            handler.sendEmptyMessage(1);
            cHelper.update(returnItem);
            handler.sendEmptyMessageDelayed(0, 600);
        }
    }

    @Override
    public void upLoadSuccess(final String url, final ChatItemModel returnItem) {
        // Upload answers arrive on the network's threads, several at once for album picks; the
        // list changes only on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = chatItemModels.indexOf(returnItem);
                if (position >= 0) {
                    chatItemModels.remove(returnItem);
                    // Content becomes the remote URL for sending, while filePath keeps the local
                    // copy used for viewing and playback; the row is stored again when success or
                    // fail runs.
                    returnItem.setContent(url);
                    chatItemModels.add(position, returnItem);
                    sendMessagePresenter.sendMessage(returnItem);
                }
            }
        });
    }

    @Override
    public void upLoadFail(final ChatItemModel returnItem) {
        // fail changes the list, so it is moved to the main thread like upLoadSuccess.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fail(returnItem);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a camera result with RESULT_OK is handled; any other request or result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ChoosePhotoUtil.CAMERA_WITH_DATA: {
                    mFaceRelativeLayout.hideFunctionView();
                    mFaceRelativeLayout.hideFaceView();
                    // The photo is compressed first; a compression error is only logged, and no
                    // message is created.
                    Luban.get(this)
                            .load(choosePhotoUtil.getPhotoFile())
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    Log.d("Luban:", "onStart");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Takes the part after the last "/" as the file name, so the
                                    // copy in the image directory keeps the compressed file's
                                    // name.
                                    String fileName = file.getPath().split("/")[file.getPath().split("/").length - 1];
                                    String newFilePath = FileManager.getInstance().getStorageImageDirectory() + fileName;
                                    FileUtil.copyFile(file.getPath(), newFilePath);
                                    final ChatItemModel chatItemModel = new ChatItemModel();
                                    chatItemModel.setId(UUID.randomUUID().toString());
                                    chatItemModel.setFilePath(newFilePath);
                                    chatItemModel.setSending(true);
                                    chatItemModel.setReceiveHeadImgUrl(dialogueModel.getReceiveHeadIcon());
                                    chatItemModel.setReceiveNickname(dialogueModel.getReceiveUserName());
                                    chatItemModel.setSendHeadImgUrl(ConfigPreferences.getInstance(mContext).getHeadUrl());
                                    chatItemModel.setSendNickname(ConfigPreferences.getInstance(mContext).getName());
                                    chatItemModel.setReadFlag(ChatItemModel.FLAG_READ);
                                    // Content starts as the compressed file's path, while filePath
                                    // points at the copy; upLoadSuccess later replaces content
                                    // with the URL.
                                    chatItemModel.setContent(file.getPath());
                                    chatItemModel.setSendUserId(ConfigPreferences.getInstance(mContext).getUserId());
                                    chatItemModel.setReceiveUserId(dialogueModel.getReceiveUserId());
                                    chatItemModel.setMsgTime(DateUtils.formatDefault(new Date()));
                                    chatItemModel.setDialoguleId(dialogueModel.getDialoguleId());
                                    chatItemModel.setContentType(ChatItemModel.TYPE_PIC);
                                    chatItemModel.setRegister(DateUtils.formatDefault(new Date()));
                                    cHelper.save(chatItemModel);
                                    chatItemModels.add(0, chatItemModel);
                                    dialogueModel.setRegister(System.currentTimeMillis());
                                    dialogueModel.setContent(DialogueModel.CONTENT_PIC);
                                    dHelper.saveOrUpdate(dialogueModel);
                                    EventBus.getDefault().post(new PubEvent.UpdateDialogue());
                                    handler.sendEmptyMessage(1);
                                    upLoadPresenter.upLoad1(chatItemModel, "im.upload");
                                }


                                @Override
                                public void onError(Throwable e) {
                                    Log.d("Luban:", e.getMessage());
                                }
                            }).launch();
                }

                break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View view, ChatItemModel item) {
        switch (item.getContentType()) {
            case ChatItemModel.TYPE_PIC:// 图片
                ArrayList<String> arrayList = new ArrayList<>();
                int index = 0;
                // Walks from the oldest loaded item to the newest, so the pager shows pictures in
                // time order. Example: list [p3, text, p2, p1] gives [p1, p2, p3], and tapping p2
                // sets index 1.
                for (int i = chatItemModels.size() - 1; i >= 0; i--) {
                    if (chatItemModels.get(i).getContentType().equals(ChatItemModel.TYPE_PIC)) {
                        arrayList.add(chatItemModels.get(i).getFilePath());
                        // Matches by id rather than object, so the tapped item is found even when
                        // it is a different instance with the same id.
                        if (chatItemModels.get(i).getId().equals(item.getId())) {
                            index = arrayList.size() - 1;
                        }
                    }
                }
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", arrayList);
                intent.putExtra("image_index", index);
                ActivityUtil.startActivity(mContext, intent);
                break;

            case ChatItemModel.TYPE_VOICE:// 语音
                ImageView imageView = (ImageView) view.findViewById(R.id.voiceIv);
                boolean isFromMe;
                // Compares the sender with the current user to tell the player whether the voice
                // is one of ours.
                if (item.getSendUserId().equals(ConfigPreferences.getInstance(mContext).getUserId())) {
                    isFromMe = true;
                } else {
                    isFromMe = false;
                }
                VoicePlayUtils.ControlPlayVoice(item.getFilePath(), this, imageView, isFromMe);
                break;
        }
    }

    @Override
    public void onLongClick(View view, final ChatItemModel item) {
        switch (item.getContentType()) {
            case ChatItemModel.TYPE_TEXT:// 文字
                new IosActionSheetDialog(this).builder()
                        .setTitle("执行")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("复制", IosActionSheetDialog.SheetItemColor.Blue, new IosActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the text with surrounding whitespace trimmed; long
                                // presses on pictures do nothing.
                                cmb.setText(item.getContent().trim());
                                DialogUtil.showToast(mContext,getString(R.string.toast_copy_success));
                            }
                        }).show();
                break;
            case ChatItemModel.TYPE_PIC:// 图片

                break;
        }
    }

    @Override
    public void resend(ChatItemModel item) {
        // A resend updates the same list entry: the resend mark is cleared, sending is set, and
        // the list is redrawn before the request starts.
        int position = chatItemModels.indexOf(item);
        if (position >= 0) {
            chatItemModels.get(position).setShowResend(false);
            chatItemModels.get(position).setIsSending(true);
            handler.sendEmptyMessage(1);
            switch (item.getContentType()) {
                case ChatItemModel.TYPE_TEXT:
                    // Text is sent again directly. Pictures and voice go back through upload,
                    // which on success sends from upLoadSuccess.
                    sendMessagePresenter.sendMessage(item);
                    break;
                case ChatItemModel.TYPE_PIC:
                    upLoadPresenter.upLoad1(item, "im.upload");
                    break;
                case ChatItemModel.TYPE_VOICE:
                    upLoadPresenter.upLoad1(item, "im.upload");
                    break;
            }
        }


    }

    /**
     * Each picked picture is compressed on its own. Each finished compression saves, shows and
     * uploads its own message, so items reach index 0 in the order compressions finish.
     */
    public void onEventMainThread(final PubEvent.ChoosePic event) {
        mFaceRelativeLayout.hideFunctionView();
        mFaceRelativeLayout.hideFaceView();
        // Scrolls to the newest row before any picture is added; each compression's own refresh
        // does not scroll again.
        handler.sendEmptyMessageDelayed(0, 600);
        picList.clear();
        ArrayList<PictureModel> pictureList = event.pictureList;
        for (PictureModel pictureModel : pictureList) {
            Luban.get(this)
                    .load(new File(pictureModel.getPath()))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.d("Luban:", "onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            String fileName = file.getPath().split("/")[file.getPath().split("/").length - 1];
                            String newFilePath = FileManager.getInstance().getStorageImageDirectory() + fileName;
                            FileUtil.copyFile(file.getPath(), newFilePath);
                            final ChatItemModel chatItemModel = new ChatItemModel();
                            chatItemModel.setId(UUID.randomUUID().toString());
                            chatItemModel.setFilePath(newFilePath);
                            chatItemModel.setSending(true);
                            chatItemModel.setReceiveHeadImgUrl(dialogueModel.getReceiveHeadIcon());
                            chatItemModel.setReceiveNickname(dialogueModel.getReceiveUserName());
                            chatItemModel.setSendHeadImgUrl(ConfigPreferences.getInstance(mContext).getHeadUrl());
                            chatItemModel.setSendNickname(ConfigPreferences.getInstance(mContext).getName());
                            chatItemModel.setReadFlag(ChatItemModel.FLAG_READ);
                            chatItemModel.setContent(file.getPath());
                            chatItemModel.setSendUserId(ConfigPreferences.getInstance(mContext).getUserId());
                            chatItemModel.setReceiveUserId(dialogueModel.getReceiveUserId());
                            chatItemModel.setMsgTime(DateUtils.formatDefault(new Date()));
                            chatItemModel.setDialoguleId(dialogueModel.getDialoguleId());
                            chatItemModel.setContentType(ChatItemModel.TYPE_PIC);
                            chatItemModel.setRegister(DateUtils.formatDefault(new Date()));
                            cHelper.save(chatItemModel);
                            picList.add(chatItemModel);
                            chatItemModels.add(0, chatItemModel);
                            dialogueModel.setRegister(System.currentTimeMillis());
                            dialogueModel.setContent(DialogueModel.CONTENT_PIC);
                            dHelper.saveOrUpdate(dialogueModel);
                            EventBus.getDefault().post(new PubEvent.UpdateDialogue());
                            handler.sendEmptyMessage(1);
                            upLoadPresenter.upLoad1(chatItemModel, "im.upload");
                        }


                        @Override
                        public void onError(Throwable e) {
                            Log.d("Luban:", e.getMessage());
                        }
                    }).launch();
        }

    }


    /**
     * An incoming message of this dialogue is written to the database, put at the bottom, and the
     * dialogue is marked read, since it is on screen. Other dialogues' messages stay unread.
     */
    public void onEventMainThread(final PubEvent.ReceivedMsg event) {
        if (!dialogueModel.getDialoguleId().equals(event.chatItemModel.getDialoguleId())) {
            return;
        }
        // Written with update rather than save before it is shown.
        cHelper.update(event.chatItemModel);
        // Received messages go to index 0, the bottom of the reversed layout, like sent ones.
        chatItemModels.add(0, event.chatItemModel);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(0, 600);
        JZBDbUtil.updateChatIsRead(mContext, dialogueModel.getDialoguleId());
    }

    /**
     * Created with the activity on the main thread, so both messages run there: 0 scrolls to the
     * newest row, 1 redraws the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    recyclerView.scrollToPosition(0);
                    break;
                case 1:
                    chatAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {

            // Example: with pageCount 3, requests at pages 1 and 2 load pages 2 and 3; the next
            // request sees page 3 ≥ 3 and turns load-more off.
            if (page >= pageCount) {
                chatAdapter.setEnableLoadMore(false);
                chatAdapter.loadMoreEnd();
            } else {
                page = page + 1;
                getData();
            }

        }
    };


}
