/*
 * Settings screen that opens message settings, password change, about and sharing, clears the
 * cache and logs the user in or out. Clicks on fields bound with click = true arrive in
 * widgetClick and are dispatched by view id. The login flag in ConfigPreferences drives both the
 * bottom button's label, re-read on every onResume, and whether message and password settings open
 * or the login screen opens instead. Clearing the cache and logging out each wait for confirmation
 * in a dialog before they act.
 */
package cn.com.melvelio.shellpublic.module.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.melvelio.commonlibrary.util.DataCleanManager;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.about.AboutActivity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.share.ShareInfoPresenterImpl;
import cn.com.melvelio.shellpublic.module.share.ShareUtil;
import cn.com.melvelio.shellpublic.module.user.getpsd.UpdatePsdctivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.user.logout.LogoutPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;
import cn.dorvilix.module.msgset.MsgSetActivity;

import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECDevice;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class SettingActivity extends BaseSwipeBackActivity {
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;

    @BindView(click = true, id = R.id.logoutBtn)
    private Button logoutBtn;

    @BindView(id = R.id.pushTogBtn)
    private ToggleButton pushTogBtn;

    @BindView(click = true, id = R.id.shareLayout)
    private RelativeLayout shareLayout;

    @BindView(click = true, id = R.id.messageLayout)
    private RelativeLayout messageLayout;

    @BindView(click = true, id = R.id.accountpsdLayout)
    private RelativeLayout accountpsdLayout;

    @BindView(click = true, id = R.id.aboutLayout)
    private RelativeLayout aboutLayout;

    @BindView(click = true, id = R.id.clearLayout)
    private Button clearLayout;

    @BindView(id = R.id.sizeTv)
    private TextView sizeTv;

    @BindView(click = true, id = R.id.clearBtn)
    private Button clearBtn;


    private Context mContext;

    private ShareInfoPresenterImpl shareInfoPresenter;

    private LogoutPresenterImpl logoutPresenter;

    public SettingActivity() {
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so coming back from the login screen switches the label to
        // logout.
        if (ConfigPreferences.getInstance(mContext).getIsLogin()) {
            logoutBtn.setText(getString(R.string.btn_logout));
        } else {
            logoutBtn.setText(getString(R.string.btn_login));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        shareInfoPresenter = new ShareInfoPresenterImpl(mContext, this);
        logoutPresenter = new LogoutPresenterImpl(mContext);
        // The cache size is computed once here and again only after a confirmed clear.
        sizeTv.setText(DataCleanManager.getTotalCacheSize(mContext));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        pushTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DialogUtil.showToast(mContext, getString(R.string.toast_unfinish));//TODO  手动开启声音、开启关闭推送逻辑
                } else {
                    DialogUtil.showToast(mContext, getString(R.string.toast_unfinish));
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                this.finish();
                break;

            case R.id.messageLayout://消息设置
                // Without a login, message settings are not opened; the login screen opens
                // instead.
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, MsgSetActivity.class);
                }
                break;

            case R.id.accountpsdLayout:
                // Same gate as message settings: password change needs a logged-in user.
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, UpdatePsdctivity.class);
                }
                break;

            case R.id.shareLayout:
                // Share content comes from string resources, the launcher icon and the download
                // URL from UrlConstant; ShareUtil shows the share dialog.
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.setName(getString(top.zibin.luban.R.string.app_name));
                shareInfoModel.setResID(R.mipmap.ic_launcher);
                shareInfoModel.setTitle(getString(R.string.share_jzb_title));
                shareInfoModel.setContent(getString(R.string.share_jzb_content));
                shareInfoModel.setUrl(new UrlConstant().getDownloadPub());
                ShareUtil shareUtil = new ShareUtil(mContext, shareInfoModel);
                shareUtil.showDialog();

                break;

            case R.id.aboutLayout:
                ActivityUtil.startActivity(mContext, AboutActivity.class);
                break;

            case R.id.clearLayout:
                // The cache is cleared only inside the confirm callback, after which the size text
                // is recomputed so it shows what remains.
                DialogUtil.showConfirmDialog(mContext ,getString(R.string.setting_clearcache),
                        getString(R.string.setting_clearcache_tip) , R.mipmap.popup_clean, new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                DataCleanManager.clearAllCache(mContext);
                                DialogUtil.showToast(mContext, getString(R.string.setting_clearsuccess));
                                sizeTv.setText(DataCleanManager.getTotalCacheSize(mContext));
                            }
                        });
                break;

            case R.id.logoutBtn:
                // One button serves both actions: logged in, it logs out after confirmation;
                // otherwise it opens the login screen.
                if (ConfigPreferences.getInstance(mContext).getIsLogin()) {

                    DialogUtil.showConfirmDialog(mContext ,getString(R.string.setting_logout),
                            getString(R.string.setting_logout_tip) , R.mipmap.popup_register, new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    // Teardown runs in this order: presenter logout, local user
                                    // info cleared, push alias deleted, messaging SDK logged out
                                    // and uninitialised, Logout event posted, label refreshed,
                                    // login screen started.
                                    logoutPresenter.logout();

                                    // User info must be cleared before onResume runs below, since
                                    // onResume reads the login flag to pick the label.
                                    ConfigPreferences.getInstance(mContext).clearUserInfo();
                                    // Removes this device's JPush alias; 0 is the sequence number
                                    // passed to the call.
                                    JPushInterface.deleteAlias(mContext, 0);
                                    // The logout callback is empty, and unInitial is called
                                    // straight after without waiting for it.
                                    ECDevice.logout(new ECDevice.OnLogoutListener() {
                                        @Override
                                        public void onLogout() {
                                        }
                                    });
                                    ECDevice.unInitial();
                                    // Other screens subscribed on the default EventBus learn of
                                    // the logout through this event.
                                    EventBus.getDefault().post(new PubEvent.Logout());//设为退出的事件
                                    // Calls onResume directly only to refresh the button label; it
                                    // is not a lifecycle event.
                                    onResume();
                                    // Sends the user to the login screen after all state is
                                    // cleared.
                                    ActivityUtil.startLoginActivity(mContext);
                                }
                            });

                } else {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                }

                break;
        }
    }

}
