package cn.com.melvelio.shellpublic.module.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.db.helper.ChatRecordHelper;
import cn.com.melvelio.shellpublic.db.helper.NoticeHelper;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.NoticeItemDao;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.CommonBaseActivity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;
import cn.com.melvelio.shellpublic.module.getdata.GetDataPresenterImpl;
import cn.com.melvelio.shellpublic.module.main.home.HomeFragement;
import cn.com.melvelio.shellpublic.module.main.jobs.JobsFragement;
import cn.com.melvelio.shellpublic.module.main.message.MessageFragement;
import cn.com.melvelio.shellpublic.module.main.message.MessagePresenterImpl;
import cn.com.melvelio.shellpublic.module.main.mine.MineFragement;
import cn.com.melvelio.shellpublic.module.update.UpdatePresenterImpl;
import cn.com.melvelio.shellpublic.module.welcome.GuideActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.view.widget.BadgeView;
import cn.jpush.android.api.JPushInterface;
import cn.dorvilix.base.AddThirdPresenterImpl;
import cn.dorvilix.chat.FaceConversionUtil;
import cn.dorvilix.imsdk.SDKCoreHelper;
import cn.dorvilix.tools.ThreadPoolUtils;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;

public class MainActivity extends CommonBaseActivity implements IBaseMvpView {

    public static Activity activity;
    @BindView(id = R.id.msgCountTv)
    private BadgeView msgCountTv;
    private Context mContext;
    private HomeFragement homeFragement;
    private JobsFragement jobsFragement;
    private MessageFragement messageFragement;
    private MineFragement mineFragement;
    private int index;
    // 当前fragment的index
    private int currentTabIndex;
    private RadioButton[] mTabs;
    private Fragment[] fragments;
    private FragmentTransaction tran;
    private Bundle savedInstanceState;
    private NetState receiver;
    private GetDataPresenterImpl getDataPresenter;
    private NoticeHelper nHelper;
    private ChatRecordHelper cHelper;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
        mContext = this;
        activity = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//反注册EventBus
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        cHelper = DbUtil.getChatRecordHelper();
        nHelper = DbUtil.getNoticeHelper();
        setMsgCount();
        // 请求权限
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.requestNeedPermission();
        // 注册网络广播
        receiver = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

        if (savedInstanceState == null) {
            homeFragement = new HomeFragement();
            jobsFragement = new JobsFragement();
            messageFragement = new MessageFragement();
            mineFragement = new MineFragement();
        } else {
            FragmentManager fm = getFragmentManager();
            homeFragement = (HomeFragement) fm.findFragmentByTag("homeFragement");
            jobsFragement = (JobsFragement) fm.findFragmentByTag("jobsFragement");
            messageFragement = (MessageFragement) fm.findFragmentByTag("messageFragement");
            mineFragement = (MineFragement) fm.findFragmentByTag("mineFragement");
            currentTabIndex = savedInstanceState.getInt("currentTabIndex");
        }
        mTabs = new RadioButton[4];
        getDataPresenter = new GetDataPresenterImpl(mContext);
        // 判断是否显示引导页
        if (ConfigPreferences.getInstance(mContext).isFirstTime()) {
            ActivityUtil.startActivity(mContext, GuideActivity.class);
        }
        //初始化表情
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(MainActivity.this);
            }
        });

    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTabs[0] = (RadioButton) findViewById(R.id.navigation_home);
        mTabs[1] = (RadioButton) findViewById(R.id.navigation_jobs);
        mTabs[2] = (RadioButton) findViewById(R.id.navigation_message);
        mTabs[3] = (RadioButton) findViewById(R.id.navigation_mine);
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setOnClickListener(this);
        }
        mTabs[currentTabIndex].setChecked(true);

        fragments = new Fragment[]{homeFragement, jobsFragement, messageFragement, mineFragement};
        tran = getFragmentManager().beginTransaction();
        if (homeFragement != null && !homeFragement.isAdded()) {
            tran.add(R.id.fragment_container,
                    homeFragement, "homeFragement");
        }
        if (jobsFragement != null && !jobsFragement.isAdded()) {
            tran.add(R.id.fragment_container,
                    jobsFragement, "jobsFragement");
            tran.hide(jobsFragement);
        }
        if (messageFragement != null && !messageFragement.isAdded()) {
            tran.add(R.id.fragment_container,
                    messageFragement, "messageFragement");
            tran.hide(messageFragement);
        }
        if (mineFragement != null && !mineFragement.isAdded()) {
            tran.add(R.id.fragment_container,
                    mineFragement, "mineFragement");
            tran.hide(mineFragement);
        }
        tran.commit();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_home:
                index = 0;
                break;
            case R.id.navigation_jobs:
                index = 1;
                break;
            case R.id.navigation_message:
                index = 2;
                break;
            case R.id.navigation_mine:
                index = 3;
                break;
        }
        switchTab(index);
    }

    private void switchTab(int newTabIndex) {
        if (currentTabIndex != newTabIndex) {
            FragmentTransaction trx = getFragmentManager().beginTransaction();
            if (fragments[currentTabIndex] != null && fragments[currentTabIndex].isAdded()) {
                trx.hide(fragments[currentTabIndex]);
            }
            if (fragments[newTabIndex] != null && !fragments[newTabIndex].isAdded()) {
                trx.add(R.id.fragment_container,
                        fragments[newTabIndex]);
            }
            trx.show(fragments[newTabIndex]).commitAllowingStateLoss();

            mTabs[currentTabIndex].setChecked(false);
            mTabs[newTabIndex].setChecked(true);

            currentTabIndex = newTabIndex;
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtil.showConfirmDialog(mContext, getString(R.string.toast_tips), getString(R.string.toast_exitapp), R.mipmap.popup_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    class NetState extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected()) || SystemTool.checkNet(mContext)) {
                EventBus.getDefault().post(new PubEvent.NetReceive());
                getDataPresenter.getAreaData();
                getDataPresenter.getTypeData();
                // 检查升级
                UpdatePresenterImpl updatePresenter = new UpdatePresenterImpl(mContext);
                updatePresenter.checkUpdate();
                // 设置jpush的tag
                Set<String> tags = new HashSet<>();
                tags.add("JZB_PUB_ADR");
                tags.add("JZB_PUB");
                String api = ConfigPreferences.getInstance(MyApplication.getContext()).getApiSwitch();
                tags.add(api.equals("1") ? "DIS" : api.equals("3") ? "TEST" : "DEV");
                JPushInterface.setTags(mContext, 1, tags);
                // 获取消息列表数据
                MessagePresenterImpl messagePresenterImpl = new MessagePresenterImpl(mContext);
                messagePresenterImpl.getUnreadList();

                // 判断是否登录ytx状态
                if (ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    SDKCoreHelper.getInstance();
                    SDKCoreHelper.init();
                    new AddThirdPresenterImpl(mContext).addThird1();
                    new AddThirdPresenterImpl(mContext).addThird2();
                }
            }
        }
    }

    private void setMsgCount() {
        int imMsgCount = cHelper.queryBuilder().where(
                ChatItemModelDao.Properties.ReadFlag.eq(0),
                ChatItemModelDao.Properties.UserId.eq(ConfigPreferences.getInstance(mContext).getUserId())).list().size();
        int sysMsgCount = nHelper.queryBuilder().where(
                NoticeItemDao.Properties.ReadFlag.eq(0),
                NoticeItemDao.Properties.UserId.eq(ConfigPreferences.getInstance(mContext).getUserId())).list().size();
        msgCountTv.setText(imMsgCount + sysMsgCount > 99 ? "99+" : imMsgCount + sysMsgCount + "");
        msgCountTv.setVisibility((imMsgCount + sysMsgCount) > 0 ? View.VISIBLE : View.GONE);
    }

    // 登录成功, 更新消息记录
    public void onEventMainThread(PubEvent.Login loginSuccess) {
        setMsgCount();
    }

    // 退出登录, 隐藏消息数
    public void onEventMainThread(PubEvent.Logout logoutSuccess) {
        msgCountTv.setVisibility(View.GONE);
    }

    // 跳转主页tab
    public void onEventMainThread(PubEvent.SwitchMainTab switchMainTab) {
        switchTab(switchMainTab.position);
    }

    public void onEventMainThread(PubEvent.UpdateUnreadMsg updateUnreadMsg) {
        setMsgCount();
    }

}
