/*
 * Runs a chat input bar that switches between typing, hold-to-talk voice recording, a paged emoji
 * picker and a grid of extra actions, and passes user actions to a FaceListener. Setup starts in
 * onFinishInflate, which reads the emoji pages and runs Init. Init binds the child views, builds
 * the pager pages, then builds one indicator dot per page, then builds a Dexter permission
 * listener. Voice recording is driven by touch events on the record button, using RxPermissions
 * and MediaRecorder, and a Handler polls the microphone level every SPACE ms while loopAnim is
 * true. initVoiceRecordWindow has to be called by the owner before the first press:
 * showVoiceRecording uses the hint views it creates, and otherwise the exception is swallowed in
 * onTouchVoice and recording never starts.
 */
package cn.dorvilix.chat;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.dorvilix.MenuItem;
import cn.dorvilix.MenuItemClass;
import cn.dorvilix.chat.model.ChatEmoji;
import cn.dorvilix.imsdk.RecordPopupWindow;
import cn.dorvilix.tools.DateUtils;
import cn.dorvilix.tools.FileManager;
import cn.dorvilix.tools.KeyboardUtils;
import cn.dorvilix.tools.ScreenUtils;
import cn.dorvilix.tools.SoftKeyboardStateHelper;
import cn.dorvilix.tools.StringUtils;
import cn.dorvilix.tools.dexterPermission.BaseMultiplePermissionListener;
import cn.dorvilix.tools.dexterPermission.PermissionUIListener;
import cn.dorvilix.tools.dexterPermission.PermissionUtil;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.melvelio.shellpublic.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

public class FaceRelativeLayout extends AutoRelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Decibel bucket edges: icon i is used when db lies in [ampValue[i], ampValue[i+1]), so this
     * array has one more entry than ampIcon. For example, 50 dB falls between 45 and 60, which
     * gives i = 3 and the fourth icon. A value of 100 or more matches no bucket, and the previous
     * icon stays.
     */
    private static final int[] ampValue = {0, 15, 30, 45, 60, 75, 90, 100};
    private static final int[] ampIcon = {R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7};
    /**
     * Message code sent by tooShortPopuWindow; mHandler dismisses the popup whatever the message
     * code is.
     */
    private static final int WHAT_ON_DIMISS_DIALOG = 1;
    /**
     * Distance in pixels above the record button's top edge that the finger may reach before
     * ACTION_MOVE switches to cancel mode; the test is y <= -60 in the button's own coordinates.
     */
    private static final int CANCLE_DANSTANCE = 60;
    public static boolean ThisPageFirst = true;

    /**
     * Builds voice file names from a 14-digit timestamp with one-second resolution.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private ViewPager vpExpression;//表情
    private ViewPager vpMoreFunction;//更多功能
    private EmojiconEditText etMsgContent;//发送的内容
    private LinearLayout llytExpressionDot;
    private RelativeLayout rlytExpressionChoose;//选择表情
    private RelativeLayout rlytMoreFunction;//更多功能

    private ImageView ibtnChatVoice;//音频
    private View btnChatSend;//发送按钮
    private ImageButton ibtnChatMore;//更多
    private ArrayList<View> mExpressionViewList; //表情集合
    private ArrayList<View> mMoreFunctionViewList; //更多功能集合
    private List<List<ChatEmoji>> emojis; // 全部表情
    private List<FaceAdapter> faceAdapters; // 适配器,每一页
    /**
     * True when releasing the finger should send the recording. ACTION_MOVE outside the button
     * area or ACTION_CANCEL sets it false, and moving back inside sets it true again.
     */
    private boolean sendFlag = true;
    private ArrayList<ImageView> pointViews; //绘点集合
    /**
     * Index into faceAdapters of the visible emoji page. It equals the pager position minus one,
     * because pager page 0 is a blank spacer.
     */
    private int current = 0;
    /**
     * Bound to the same id as etMsgContent, so both fields refer to one edit text. Sending and
     * setChatText use this field, and the visibility toggles use the other.
     */
    private EmojiconEditText etChatContent;
    private Context context;
    private Button btnChatVoiceRecord;//音频点击

    private ArrayList<MenuItem> menuItems;

    private MoreFunctionAdapter adpFunction;

    private MediaRecorder mMediaRecorder;
    private RecordPopupWindow popupWindow;
    private ImageView mVoiceHintAnim;
    private View mVoiceHintAnimArea;
    private View mVoiceRcdHitCancelView;
    private TextView mVoiceHintCancelText;
    private ImageView mVoiceHintCancelIcon;
    private View mVoiceHintLoading;
    private View mVoiceHintRcding;
    private View mVoiceHintTooshort;
    private TextView mVoiceNormalWording;
    private String mVoiceFilePath;
    private FaceListener mFaceListener;
    /**
     * Set from outside through setRecordWindowHeigt; showVoiceRecordWindow compares it with 180
     * density-scaled units to decide whether and where to show the record popup.
     */
    private int RecordWindowHeigt;//头部占的屏幕高度

    private OnCorpusSelectedListener mListener;//点击表情监听


    /**
     * This field and mRecordDownTime are wall-clock milliseconds; their difference decides whether
     * a recording is too short to send.
     */
    private long mRecordUpTime;
    private long mRecordDownTime;
    /**
     * This flag and storageGranted persist across presses. Each RxPermissions emission updates one
     * of them, and recording starts only once both are true.
     */
    private boolean audioGranted = false;
    private boolean storageGranted = false;
    /**
     * 软键盘状态监听
     */
    private SoftKeyboardStateHelper mKeyboardHelper;

    /**
     * The listener is notified when an emoji is picked from the grid, before its span is appended
     * to the text.
     */
    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }

    public interface OnCorpusSelectedListener {

        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    /**
     * Each constructor keeps the context, because the pager pages, grids and dots are later
     * created with it. The two-argument form is the one used when inflating from XML.
     */
    public FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The children exist only after inflation, so findViewById in initView works from here. emojis
     * must be assigned before Init because initViewPager loops over it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emojis = FaceConversionUtil.getInstace().emojiLists;
        Init();
    }

    /**
     * The order matters: initView binds vpExpression and llytExpressionDot, initViewPager fills
     * mExpressionViewList and sets the pager adapters, and initPoint needs that list to create one
     * dot per page.
     */
    private void Init() {
        initView();//初始化显示
        initViewPager();//初始化Pager
        initPoint();//初始化表情图点
        initListener();//初始化事件
    }

    /**
     * Dexter listener whose granted and denied callbacks branch on requestMenuCode, the code of
     * the last clicked action-grid item.
     */
    MultiplePermissionsListener feedbacksListener;

    private void initListener() {
        feedbacksListener = new BaseMultiplePermissionListener(new PermissionUIListener() {
            @Override
            public void showPermissionGranted(String permissionName) {
                // requestMenuCode must already be set by a grid click, because a switch on a null
                // String throws NullPointerException. Codes other than camera and audio do nothing
                // here.
                switch (requestMenuCode) {
                    case "Chat-camera":   //拍摄
                        mFaceListener.onTakePhoto();
                        break;
                    case "Chat-audio":
                        mFaceListener.onVoiceCall();
                        break;
                }
            }

            @Override
            public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
                Log.e("onPermissionDenied_", "showPermissionRationale失败了" + permissionName + "  " + permanentlyDenied);
                switch (requestMenuCode) {
                    case "Chat-camera":   //拍摄
                        DialogUtil.showToast(context, "您拒绝了照相机开启权限");
                        break;
                    case "Chat-audio":
                        DialogUtil.showToast(context, "您拒绝了音频录制权限");
                        break;
                }
            }

            @Override
            public void showPermissionRationale(PermissionToken token) {
                Log.e("onPermissionRationa", "无授权&&非第一次授权&&非勾选“不再提醒” 时会打开。");
                // Passes the Dexter token on, so the pending request can be continued or cancelled
                // from the rationale dialog.
                PermissionUtil.onPermissionRationaleShouldBeShown(context, token, "需要部分权限,以供您正常使用");
            }
        });
    }

    /**
     * Returns true only when the emoji panel was visible and has now been hidden, so a caller can
     * tell whether anything changed. Only the container is hidden here; the pager and dots keep
     * their own visibility.
     */
    public boolean hideFaceView() {// 隐藏表情选择框
        boolean result = false;
        if (isFaceViewVisibility()) {
            rlytExpressionChoose.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    private boolean isFaceViewVisibility() {
        return rlytExpressionChoose.getVisibility() == View.VISIBLE;
    }

    /**
     * Same contract as hideFaceView, applied to the action-grid container.
     */
    public boolean hideFunctionView() {// 隐藏功能选择框
        boolean result = false;
        if (rlytMoreFunction.getVisibility() == View.VISIBLE) {
            rlytMoreFunction.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /*
     * 初始化显示
     */
    private void initView() {

        vpExpression = (ViewPager) findViewById(R.id.vp_input_expression_list);
        vpMoreFunction = (ViewPager) findViewById(R.id.vp_input_more_function);
        etMsgContent = (EmojiconEditText) findViewById(R.id.et_chat_message_content);
        llytExpressionDot = (LinearLayout) findViewById(R.id.llyt_input_expression_choose_dot);
        rlytExpressionChoose = (RelativeLayout) findViewById(R.id.rlyt_input_expression_choose);
        rlytMoreFunction = (RelativeLayout) findViewById(R.id.rlyt_input_more_function);

        ibtnChatVoice = (ImageView) findViewById(R.id.ibtn_chat_voice);//录音
        btnChatVoiceRecord = (Button) findViewById(R.id.btn_chat_voice_record);
        btnChatSend = findViewById(R.id.btn_send);//发送

        // The text is trimmed before the check, so whitespace-only input sends nothing and stays
        // in the field. The field is cleared only after the listener has received the text, and
        // mFaceListener must have been set.
        btnChatSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String strContent = etChatContent.getText().toString().trim();
                if (!"".equals(strContent)) {
                    mFaceListener.onSendText(strContent);//发送聊天内容
                    etChatContent.setText("");
                }
            }
        });
        ibtnChatMore = (ImageButton) findViewById(R.id.ibtn_chat_more);//更多

        etChatContent = (EmojiconEditText) findViewById(R.id.et_chat_message_content);
        // After every edit, exactly one of the send button and the more button is visible: send
        // when there is content, more when there is none.
        etChatContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String con = s.toString();
                    if (StringUtils.isEmptyWithNullStr(con)) {
                        btnChatSend.setVisibility(View.GONE);
                        ibtnChatMore.setVisibility(View.VISIBLE);
                    } else {
                        btnChatSend.setVisibility(View.VISIBLE);
                        ibtnChatMore.setVisibility(View.GONE);
                    }
                }
            }
        });
        // This recorder is created up front. After a failed stop, or when the view is detached,
        // it is released and set to null, and onTouchVoice creates a new one.
        mMediaRecorder = new MediaRecorder();
        // Hides the keyboard and both panels, then toggles between the hold-to-talk button and the
        // text field, switching the icon to match the mode now shown.
        ibtnChatVoice.setOnClickListener(new OnClickListener() {//音频 点击

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(getContext(), v);
                if (rlytExpressionChoose.getVisibility() == View.VISIBLE) {//隐藏所有输入法
                    rlytExpressionChoose.setVisibility(View.GONE);
                    vpExpression.setVisibility(View.GONE);
                    llytExpressionDot.setVisibility(View.GONE);
                }
                if (rlytMoreFunction.getVisibility() == View.VISIBLE) {//隐藏所有更多功能
                    rlytMoreFunction.setVisibility(View.GONE);
                    vpMoreFunction.setVisibility(View.GONE);
                }

                if (btnChatVoiceRecord.getVisibility() == View.VISIBLE) {//如果按钮是音频
                    btnChatVoiceRecord.setVisibility(View.GONE);//改变样色
                    etMsgContent.setVisibility(View.VISIBLE);
                    ibtnChatVoice.setImageResource(R.drawable.ytx_btn_chat_voice_selector);
                } else {
                    btnChatVoiceRecord.setVisibility(View.VISIBLE);//改变样色
                    etMsgContent.setVisibility(View.GONE);
                    ibtnChatVoice.setImageResource(R.drawable.ytx_btn_chat_keyboard_selector);

                }
            }
        });

        // Drives a whole recording gesture. Down requests permissions and starts recording, move
        // switches between cancel mode and send mode, and up or cancel stops the recorder and
        // either sends the file, drops it, or shows the too-short hint.
        btnChatVoiceRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {//点下
                        // 检测读写权限
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                            RxPermissions.getInstance(context)
                                    .requestEach(Manifest.permission.RECORD_AUDIO)
                                    .subscribe(new Action1<Permission>() {
                                        @Override
                                        public void call(Permission permission) {
                                            if (!permission.granted) {
                                                DialogUtil.showToast(context, "获取权限失败,请开启权限");
                                            } else {
                                                onTouchVoice();
                                            }
                                        }
                                    });
                        }else {
                            // requestEach emits one Permission per name, so this callback runs
                            // twice, and recording can start only on the emission that completes
                            // the pair.
                            RxPermissions.getInstance(context)
                                    .requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Permission>() {
                                        @Override
                                        public void call(Permission permission) {
                                            if (!permission.granted) {
                                                DialogUtil.showToast(context, "获取权限失败,请开启权限");
                                            }

                                            if(TextUtils.equals(permission.name, Manifest.permission.RECORD_AUDIO)){
                                                audioGranted=permission.granted;
                                            }
                                            if(TextUtils.equals(permission.name, Manifest.permission.READ_EXTERNAL_STORAGE)){
                                                storageGranted=permission.granted;
                                            }

                                            if (!(audioGranted && storageGranted)) return;
                                            // The popup check prevents a second onTouchVoice while
                                            // a recording window is already showing.
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                if (popupWindow == null || !popupWindow.isShowing()) {
                                                    onTouchVoice();
                                                }
                                            }

                                        }
                                    });
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: //移动时
                        // 移出按钮区域时松开取消录音
                        if (popupWindow != null) {
                            // Coordinates are relative to the button. For example, x = -5 enters
                            // cancel mode; y = -30 with x inside the width keeps recording; y =
                            // -61 cancels.
                            if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE || event.getX() >= btnChatVoiceRecord.getWidth()) {
                                mVoiceHintCancelText.setText("松开手指，取消发送");
                                btnChatVoiceRecord.setText("松开手指，取消发送");
                                btnChatVoiceRecord.setBackgroundResource(R.drawable.ytx_voice_rcd_btn_talk_press);
                                mVoiceRcdHitCancelView.setVisibility(View.VISIBLE);
                                mVoiceHintAnimArea.setVisibility(View.GONE);
                                mVoiceHintTooshort.setVisibility(View.GONE);
                                sendFlag = false;
                            } else {
                                mVoiceHintCancelText.setText("手指上滑，取消发送");
                                btnChatVoiceRecord.setText("松开 结束");
                                btnChatVoiceRecord.setBackgroundResource(R.drawable.ytx_voice_rcd_btn_talk_press);
                                mVoiceRcdHitCancelView.setVisibility(View.GONE);
                                mVoiceHintTooshort.setVisibility(View.GONE);
                                mVoiceHintAnimArea.setVisibility(View.VISIBLE);
                                sendFlag = true;
                            }
                        } else {
                            // With no popup ever created, the move is not consumed.
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL://触摸被取消：同松开一样结束录音，但不发送
                        sendFlag = false;
                    case MotionEvent.ACTION_UP://指头松开
                        // Clearing the flag stops the level polling at its next tick.
                        loopAnim = false;
                        try {
                            mRecordUpTime = System.currentTimeMillis();
                            // The UI is reset before stop so that the button and popup return to
                            // normal even if stop throws.
                            dismissPopuWindow();
                            btnChatVoiceRecord.setText("按住 说话");
                            btnChatVoiceRecord.setBackgroundResource(R.drawable.ytx_voice_rcd_btn_talk_nor);

                            if (mMediaRecorder != null) {
                                mMediaRecorder.setOnErrorListener(null);
                                mMediaRecorder.setPreviewDisplay(null);
                                // MediaRecorder.stop throws a RuntimeException when no valid audio
                                // was captured, for example on a release just after start; the
                                // catch below then releases the recorder.
                                mMediaRecorder.stop();

                            } else {
                                // A null recorder means it was released after an earlier failure
                                // or on detach, so there is nothing to stop.
                                return true;
                            }
                            // 1100 ms is the minimum length. Down at t and up at t+900 shows the
                            // too-short hint and sends nothing, while t+1500 takes the send path.
                            // The hint popup is shown again and then dismissed by mHandler 500 ms
                            // later.
                            if (mRecordUpTime - mRecordDownTime <= 1100) {
                                tooShortPopuWindow();
                                showVoiceRecordWindow();
                            } else {
                                // 松开发送录音
                                if (sendFlag) {//能发送 不为null
                                    // mVoiceFilePath is the path onTouchVoice chose for this
                                    // press; nothing is sent if the file was never created.
                                    File sendFile = new File(mVoiceFilePath);
                                    if (sendFile.exists()) {//存在
                                        // The audio permission is checked again before the path
                                        // goes to the listener; the callback can run after this
                                        // handler has already returned.
                                        RxPermissions.getInstance(getContext())
                                                .request(Manifest.permission.RECORD_AUDIO)
                                                .subscribe(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean granted) {
                                                        if (granted) {
                                                            mFaceListener.onSendVoice(mVoiceFilePath);
                                                        } else {
                                                            DialogUtil.showToast(context, "您关闭了录音权限，请打开手机设置获取权限");

                                                        }
                                                    }
                                                });
                                    }

                                } else {//取消
                                    return true;
                                }

                            }
                        } catch (Exception exception) {
                            // After any failure the recorder is dropped, and the next press
                            // creates a new one in onTouchVoice.
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }

                    // ACTION_CANCEL falls through to ACTION_UP, ACTION_UP falls through to here,
                    // and the default case just breaks.
                    default:
                        break;

                }
                // Consuming the event keeps the following MOVE and UP events of the gesture coming
                // to this listener.
                return true;
            }
        });

        // Tapping the text field closes both panels so that only the soft keyboard occupies the
        // space below.
        etMsgContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlytExpressionChoose.getVisibility() == View.VISIBLE) {//隐藏其他输入法
                    rlytExpressionChoose.setVisibility(View.GONE);
                    vpExpression.setVisibility(View.GONE);
                    llytExpressionDot.setVisibility(View.GONE);
                }
                if (rlytMoreFunction.getVisibility() == View.VISIBLE) {
                    rlytMoreFunction.setVisibility(View.GONE);
                    vpMoreFunction.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.ibtn_chat_expression).setOnClickListener(new OnClickListener() {//点击表情
            //表情按钮的点击事件，消除其它界面（功能界面，更多界面，等等），弹出表情界面，设置相关参数等
            @Override
            public void onClick(View v) {

                KeyboardUtils.hideSoftKeyboard(getContext(), v);
                if (rlytExpressionChoose.getVisibility() == View.VISIBLE) {
                    //隐藏表情输入
                    rlytExpressionChoose.setVisibility(View.GONE);
                    vpExpression.setVisibility(View.GONE);
                    llytExpressionDot.setVisibility(View.GONE);
                    //隐藏更多功能输入
                    rlytMoreFunction.setVisibility(View.GONE);
                    vpMoreFunction.setVisibility(View.GONE);
                } else { //显示
                    //显示表情输入
                    rlytExpressionChoose.setVisibility(View.VISIBLE);
                    vpExpression.setVisibility(View.VISIBLE);
                    llytExpressionDot.setVisibility(View.VISIBLE);
                    //隐藏更多功能
                    rlytMoreFunction.setVisibility(View.GONE);
                    vpMoreFunction.setVisibility(View.GONE);
                    //隐藏录制音频
                    ibtnChatVoice.setImageResource(R.drawable.ytx_btn_chat_voice_selector);
                    etMsgContent.setVisibility(View.VISIBLE);
                    btnChatVoiceRecord.setVisibility(View.GONE);
                }
            }
        });

        // Unlike the emoji button, this toggle leaves voice mode and the text field as they are.
        // It only switches which panel is open, or closes both.
        ibtnChatMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(getContext(), v);
                if (rlytMoreFunction.getVisibility() == View.VISIBLE) {
                    //隐藏更多功能
                    rlytMoreFunction.setVisibility(View.GONE);
                    vpMoreFunction.setVisibility(View.GONE);

                    //隐藏表情输入
                    rlytExpressionChoose.setVisibility(View.GONE);
                    vpExpression.setVisibility(View.GONE);
                    llytExpressionDot.setVisibility(View.GONE);

                } else {
                    // 隐藏表情
                    rlytExpressionChoose.setVisibility(View.GONE);
                    vpExpression.setVisibility(View.GONE);
                    llytExpressionDot.setVisibility(View.GONE);
                    //显示更多功能
                    rlytMoreFunction.setVisibility(View.VISIBLE);
                    vpMoreFunction.setVisibility(View.VISIBLE);
                }
            }
        });

        // Registers this view for keyboard open and close callbacks, which close the panels in
        // onSoftKeyboardOpened.
        mKeyboardHelper = new SoftKeyboardStateHelper(getRootView().getRootView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);

    }

    /**
     * True while a recording is running; mUpdateMicStatusTimer posts itself again only while this
     * is set.
     */
    boolean loopAnim;

    /**
     * Records the press time first, for the too-short check, and shows the recording UI. The
     * recorder is then configured in the order MediaRecorder requires: source, format, encoder,
     * output file, prepare, start. Any other order throws IllegalStateException.
     */
    private void onTouchVoice() {
        loopAnim = true;
        try {
            mRecordDownTime = System.currentTimeMillis();
            showVoiceRecording();
            showVoiceRecordWindow();
            btnChatVoiceRecord.setText("松开 结束");
            btnChatVoiceRecord.setBackgroundResource(R.drawable.ytx_voice_rcd_btn_talk_press);

            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            String time = DateUtils.getCurrentTimeInString(DEFAULT_DATE_FORMAT);
            // The directory string and the file name are joined without a separator, so the
            // directory value must end with one.
            mVoiceFilePath = FileManager.getInstance().getStorageVoiceDirectory() + time + ".amr";

            File file = new File(mVoiceFilePath);

            mMediaRecorder.setOutputFile(mVoiceFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Starts the polling loop that refreshes the level icon every SPACE ms while loopAnim
            // is true. The amplitude can only be read once the recorder has started.
            updateMicStatus();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化表情集合
     */
    private void initViewPager() {
        // Builds the emoji pager as a blank spacer, one grid per emoji list, and a closing spacer.
        // With 3 lists there are 5 pages, and the real pages sit at positions 1 to 3.
        mExpressionViewList = new ArrayList<View>();
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        mExpressionViewList.add(nullView1);

        faceAdapters = new ArrayList<FaceAdapter>();
        // faceAdapters[i] belongs to pager position i+1, which is the mapping the click handler
        // relies on through current.
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Picking an emoji leaves voice mode so that the inserted text is visible.
                    if (btnChatVoiceRecord.getVisibility() == View.VISIBLE) {
                        btnChatVoiceRecord.setVisibility(View.GONE);
                        etMsgContent.setVisibility(View.VISIBLE);
                    }

                    // The adapter is looked up through current rather than the clicked grid, so
                    // current has to match the visible page.
                    ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
                    // The delete key is recognised by its drawable id, not by its character.
                    if (emoji.getId() == R.drawable.ytx_face_del_icon) {
                        // Removes one unit. If the text holds any ImageSpan, the last span
                        // returned by getSpans is deleted; otherwise the character before the
                        // cursor is deleted. For example, "hi" with an emoji span covering 2..8
                        // loses 2..8. A cursor at 0 deletes nothing.
                        int selection = etMsgContent.getSelectionStart();
                        if (selection > 0) {
                            SpannableString sp = new SpannableString(etMsgContent.getText());

                            ImageSpan[] imageSpans = sp.getSpans(0, sp.length(), ImageSpan.class);
                            if (imageSpans.length > 0) {
                                ImageSpan imageSpan = imageSpans[imageSpans.length - 1];
                                int start = sp.getSpanStart(imageSpan);
                                int end = sp.getSpanEnd(imageSpan);
                                etMsgContent.getText().delete(start, end);
                            } else {
                                etMsgContent.getText().delete(selection - 1, selection);
                            }
                        }
                    } else {
                        // Entries with an empty character are skipped. addFace builds the span
                        // text that is appended at the end of the field.
                        if (!TextUtils.isEmpty(emoji.getCharacter())) {
                            if (mListener != null) {
                                mListener.onCorpusSelected(emoji);
                            }
                            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), emoji.getId(), emoji.getCharacter());
                            etMsgContent.append(spannableString);
                        }
                    }

                }
            });
            // 每页7列
            view.setNumColumns(7);
            view.setBackgroundColor(Color.parseColor("#fafafa"));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(0, 20, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            mExpressionViewList.add(view);
        }
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mExpressionViewList.add(nullView2);

        // The action grid is built with just two items, camera and photo. The other codes handled
        // in its click switch have no item here. Icons are passed as the decimal string of a
        // drawable resource id.
        MenuItem item1=new MenuItem();
        MenuItem item2=new MenuItem();
        MenuItemClass tMenuItemClass=new MenuItemClass();
        item1.setMenuName("拍照");
        item1.setMenuCode("Chat-camera");
        item1.setMenuIcon(String.valueOf(R.drawable.ytx_chat_take_photo_normal));

        item2.setMenuName("照片");
        item2.setMenuCode("Chat-photo");
        item2.setMenuIcon(String.valueOf(R.drawable.ytx_chat_take_photo_normal));
       ArrayList<MenuItem> temlist=new ArrayList<MenuItem>();
        temlist.add(item1);
        temlist.add(item2);

        tMenuItemClass.setItem(temlist);
        // Init_MoreFunction ends by calling Init_Data, which sets both pager adapters, so it must
        // run after the emoji page list is complete.
        Init_MoreFunction(tMenuItemClass);
    }

    /**
     * Code of the last clicked action-grid item; the Dexter callbacks in initListener read it.
     */
    private String requestMenuCode;

    /**
     * Builds a single 4-column grid page for the action pager and maps each click position
     * directly to menuItems.
     */
    private void Init_MoreFunction(MenuItemClass tMenuItemClass) {
        mMoreFunctionViewList = new ArrayList<View>();

        menuItems = tMenuItemClass.getItem();

        GridView gvFucntionSrc = new GridView(context);
        adpFunction = new MoreFunctionAdapter(context, menuItems);
        gvFucntionSrc.setAdapter(adpFunction);
        gvFucntionSrc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem clickItem = menuItems.get(position);
                requestMenuCode = clickItem.getMenuCode();
                switch (clickItem.getMenuCode()) {
                    case "Chat-camera":   //拍摄
                        // Camera and audio require their runtime permission before the listener is
                        // called; a denial only shows a toast.
                        RxPermissions.getInstance(context)
                                .request(Manifest.permission.CAMERA)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            mFaceListener.onTakePhoto();
                                        } else {
                                            DialogUtil.showToast(context, "请开启拍照权限");
                                        }
                                    }
                                });
                        break;
                    case "Chat-audio":
                        RxPermissions.getInstance(context)
                                .request(Manifest.permission.RECORD_AUDIO)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            mFaceListener.onVoiceCall();
                                        }else{
                                            DialogUtil.showToast(context, "请开启录音权限");
                                        }
                                    }
                                });

                        break;
                    case "Chat-photo":   //照片
                        // Below API 16 the photo picker opens without a storage permission
                        // request.
                        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
                            mFaceListener.onSelectPhoto();
                        }else {
                            RxPermissions.getInstance(getContext())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                mFaceListener.onSelectPhoto();
                                            } else {
                                                DialogUtil.showToast(context, "您关闭了手机存储权限，请打开手机设置获取权限");
                                            }
                                        }
                                    });
                            break;
                        }
                      break;
                    // These three codes call the listener directly, without any permission
                    // request.
                    case "Chat-quickReply":   //快捷回复
                        mFaceListener.onQuickReplyCall();
                        break;
                    case "Chat-video":
                        mFaceListener.onVideoCall();
                        break;
                    case "Chat-phone":
                        mFaceListener.onVoiceDIRECTCall();
                        break;
                }
            }
        });

        gvFucntionSrc.setNumColumns(4);
        gvFucntionSrc.setBackgroundColor(Color.parseColor("#fafafa"));
        gvFucntionSrc.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gvFucntionSrc.setCacheColorHint(0);
        gvFucntionSrc.setPadding(0, 15, 0, 0);
        gvFucntionSrc.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvFucntionSrc.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        gvFucntionSrc.setGravity(Gravity.CENTER);
        mMoreFunctionViewList.add(gvFucntionSrc); // 适配器数据
        Init_Data();
    }

    /**
     * 初始化显示原点
     */
    private void initPoint() {
        // Creates one dot per pager page, spacers included. The spacer dots at both ends are
        // hidden, and dot 1 starts out selected to match setCurrentItem(1). With 5 pages, dots 0
        // and 4 are hidden. Sizes and margins are raw pixels.
        pointViews = new ArrayList<ImageView>();
        for (int i = 0; i < mExpressionViewList.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.ytx_view_pager_point);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            layoutParams.width = 14;
            layoutParams.height = 14;
            llytExpressionDot.addView(imageView, layoutParams);

            if (i == 0 || i == mExpressionViewList.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.ytx_view_pager_point_selected);
            }
            pointViews.add(imageView);

        }
    }

    private void Init_Data() {
        // Opens on position 1 to skip the blank spacer, so current = 0 refers to faceAdapters[0].
        // The listener is added after this call.
        vpExpression.setAdapter(new ViewPagerAdapter(mExpressionViewList));
        vpExpression.setCurrentItem(1);
        current = 0;
        vpExpression.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // At a spacer position, current briefly becomes -1 or the page count. The nested
                // setCurrentItem bounces to the nearest real page, which reports onPageSelected
                // again and corrects current. With 5 positions, a swipe to 4 returns to 3.
                current = position - 1;
                // 描绘分页点
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vpExpression.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.ytx_view_pager_point_selected);
                    } else {
                        vpExpression.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.ytx_view_pager_point_selected);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        vpMoreFunction.setAdapter(new ViewPagerAdapter(mMoreFunctionViewList));
        vpMoreFunction.setCurrentItem(0);
    }

    /**
     * 绘制原点
     *
     * @param index
     */
    public void draw_Point(int index) {
        // Starts at 1 because dot 0 belongs to the hidden leading spacer. Exactly one dot, the one
        // at index, gets the selected drawable.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.ytx_view_pager_point_selected);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.ytx_view_pager_point);
            }
        }
    }


    /**
     * Creates the popup only once and caches all of its hint views in fields, which the recording
     * methods use without null checks.
     */
    public final void initVoiceRecordWindow() {
        if (popupWindow == null) {
            popupWindow = new RecordPopupWindow(View.inflate(getContext(), R.layout.ytx_voice_rcd_hint_window2, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mVoiceHintAnim = (ImageView) popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_anim);
            mVoiceHintAnimArea = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
            mVoiceRcdHitCancelView = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
            mVoiceHintCancelText = (TextView) popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
            mVoiceHintCancelIcon = (ImageView) popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
            mVoiceHintLoading = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_loading);
            mVoiceHintRcding = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
            mVoiceHintTooshort = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
            mVoiceNormalWording = (TextView) popupWindow.getContentView().findViewById(R.id.voice_rcd_normal_wording);
        }
    }

    /**
     * maxHeightDensity is 180 scaled by screen density, for example 360 at density 2. If
     * RecordWindowHeigt + offset is below it, the popup is not shown. Otherwise it appears at y =
     * offset + (RecordWindowHeigt - max) / 2 from the top. For example, with offset 100 and
     * RecordWindowHeigt 500, y = 100 + 70 = 170.
     */
    public final void showVoiceRecordWindow() {

        int maxHeightDensity = Math.round(getDensity(getContext()) * 180);
        int offset = ScreenUtils.getMetricsDensity(getContext(), 50);
        int height;
        int yLocation;

        if ((RecordWindowHeigt + offset) < maxHeightDensity) {
            height = -1;
        } else {
            yLocation = offset + (RecordWindowHeigt - maxHeightDensity) / 2;
            height = yLocation;
        }

        if (height != -1) {
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height);
        }
    }

    /**
     * With BASE 1, db = 20 * log10(maxAmplitude). An amplitude of 1000 gives 60 dB, which is the
     * [60, 75) bucket. The 16-bit maximum of 32767 gives about 90.3 dB, the top bucket. An
     * amplitude of 0 or 1 gives 0 dB.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    /**
     * getMaxAmplitude returns the peak since its previous call, so each 100 ms tick shows the
     * loudest sample of that interval. The method then queues the next tick.
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
        double db = 0;// 分贝
        if (ratio > 1)
            db = 20 * Math.log10(ratio);

        displayAmplitude(db);
        mMicStatusHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    /**
     * Chooses the level icon from the ampValue buckets and stops at the first match.
     */
    public void displayAmplitude(double db) {

        for (int i = 0; i < ampIcon.length; i++) {
            if (((db >= ampValue[i]) && (db < ampValue[i + 1]))) {
                mVoiceHintAnim.setBackgroundDrawable(getDrawableById(getContext(), ampIcon[i]));

                if (db == -1 && popupWindow != null) {
                    popupWindow.dismiss();
                    mVoiceHintLoading.setVisibility(View.VISIBLE);
                    mVoiceHintRcding.setVisibility(View.GONE);
                    mVoiceHintTooshort.setVisibility(View.GONE);
                }

                break;
            }
        }
    }

    /**
     * Resets the popup content to the recording state: the animation is shown, and the loading and
     * too-short views are hidden.
     */
    public void showVoiceRecording() {
        if (mFaceListener != null) {
        }
        mVoiceHintLoading.setVisibility(View.GONE);
        mVoiceHintRcding.setVisibility(View.VISIBLE);
        mVoiceHintTooshort.setVisibility(View.GONE);
        mVoiceHintAnimArea.setVisibility(View.VISIBLE);
    }

    /**
     * Besides dismissing the popup, resets its content to the recording layout so that the next
     * press starts from a clean state.
     */
    public final void dismissPopuWindow() {

        if (popupWindow != null) {//消失
            popupWindow.dismiss();
            mVoiceHintRcding.setVisibility(View.VISIBLE);
            mVoiceHintLoading.setVisibility(View.GONE);
            mVoiceHintTooshort.setVisibility(View.GONE);
            mVoiceRcdHitCancelView.setVisibility(View.GONE);
            mVoiceHintAnimArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. It carries
     * the delayed dismiss from tooShortPopuWindow and then restores and re-enables the record
     * button.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            btnChatVoiceRecord.setBackgroundDrawable(getDrawableById(getContext(), R.drawable.ytx_voice_rcd_btn_talk_nor));
            btnChatVoiceRecord.setEnabled(true);
        }
    };

    private final Handler mMicStatusHandler = new Handler();

    /**
     * Stops the polling loop by not posting again once loopAnim is false. A tick already queued
     * still runs once and finds the flag cleared.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {

            if (loopAnim) {
                updateMicStatus();
            }
        }
    };

    /**
     * Switches the popup content to the too-short hint and refreshes the window. mHandler then
     * dismisses it after 500 ms.
     */
    public synchronized void tooShortPopuWindow() {
        if (popupWindow != null) {
            mVoiceHintTooshort.setVisibility(View.VISIBLE);
            mVoiceHintRcding.setVisibility(View.GONE);
            mVoiceHintLoading.setVisibility(View.GONE);
            mVoiceHintAnimArea.setVisibility(View.GONE);

            popupWindow.update();
        }

        if (mHandler != null) {
            // 延时后关闭弹窗
            mHandler.sendEmptyMessageDelayed(WHAT_ON_DIMISS_DIALOG, 500);
        }
    }

    /**
     * A null context yields null instead of a drawable.
     */
    public static Drawable getDrawableById(Context context, int id) {
        if (context == null) {
            return null;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * A null context falls back to the application instance. The result is the display density
     * factor, for example 2.0, by which 180 units become 360 px.
     */
    public static float getDensity(Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }

        float density = -1;
        if (density < 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Must be set before any send, record or action-grid click, because those paths call the
     * listener without a null check.
     */
    public void setOnFaceListener(FaceListener listener) {
        mFaceListener = listener;
    }


    /**
     * A null value is ignored. Setting text runs the TextWatcher, which updates the send and more
     * buttons.
     */
    public void setChatText(String value) {
        if (value != null) {
            etChatContent.setText(value);
        }
    }

    public void setRecordWindowHeigt(int value) {
        RecordWindowHeigt = value;
    }

    /**
     * Ends the level polling and releases the recorder when the chat view goes away.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loopAnim = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Closes both panels so they do not stack with the keyboard; only the containers are hidden.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        hideFaceView();
        hideFunctionView();
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

}
