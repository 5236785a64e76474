package cn.com.melvelio.shellpublic.module.main.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.view.widget.RoundImageView;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.module.feedback.HelpActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.module.getresume.IJudgeResumeView;
import cn.com.melvelio.shellpublic.module.getresume.JudgeResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.identify.IdenFailActivity;
import cn.com.melvelio.shellpublic.module.identify.IdentifyActivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.module.mycollect.MyCollectActivity;
import cn.com.melvelio.shellpublic.module.resume.ResumeActivity;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;
import cn.com.melvelio.shellpublic.module.setting.SettingActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的: the user's picture, name, resume completeness and real-name state (or the login entry when
 * logged out) and the rows to resume, my jobs, collections, wallet, identification, help and
 * settings. The resume and its completeness are fetched when the tab starts logged in and on
 * every UpdateResume (posted after login, registration and resume or identity changes).
 */
public class MineFragement extends BaseKJFragement implements IGetResumeView, IJudgeResumeView {
    private Context mContext;
    private View root;

    @BindView(id = R.id.mineHeadLayout, click = true)
    private LinearLayout mineHeadLayout;
    @BindView(id = R.id.mineHeadRv)
    private RoundImageView mineHeadRv;
    @BindView(id = R.id.mineNameTv)
    private TextView mineNameTv;
    @BindView(id = R.id.minePercentTv)
    private TextView minePercentTv;
    @BindView(id = R.id.mineIdenTv)
    private TextView mineIdenTv;
    @BindView(id = R.id.mineResumeLayout, click = true)
    private RelativeLayout mineResumeLayout;
    @BindView(id = R.id.mineMyjobLayout, click = true)
    private RelativeLayout mineMyjobLayout;
    @BindView(id = R.id.mineCollectLayout, click = true)
    private RelativeLayout mineCollectLayout;
    @BindView(id = R.id.mineWalletLayout, click = true)
    private RelativeLayout mineWalletLayout;
    @BindView(id = R.id.mineIdentifyLayout, click = true)
    private RelativeLayout mineIdentifyLayout;
    @BindView(id = R.id.mineHelpLayout, click = true)
    private RelativeLayout mineHelpLayout;
    @BindView(id = R.id.mineSettingLayout, click = true)
    private RelativeLayout mineSettingLayout;

    private GetResumePresenterImpl getResumePresenter;
    private JudgeResumePresenterImpl judgeResumePresenter;
    /**
     * Resume completeness from the server; -1 until it has answered for the current user.
     */
    private int completePercent = -1;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        mContext = getActivity();
        root = View.inflate(mContext, R.layout.fragment_mine, null);
        // Registered here and unregistered in onDestroy, so UpdateResume refreshes the tab even
        // while it is hidden.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        getResumePresenter = new GetResumePresenterImpl(mContext, this);
        judgeResumePresenter = new JudgeResumePresenterImpl(mContext, this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The cached data is drawn first so the head shows at once; the server answers redraw it
        // later.
        setUserInfo();
        loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The login can also end without a Logout event (ActivityUtil.reLogin), so the head is
        // redrawn from the preferences whenever the tab is shown.
        if (!hidden) {
            setUserInfo();
        }
    }

    /**
     * Both presenters send nothing while logged out.
     */
    private void loadUserInfo() {
        getResumePresenter.getResume();
        judgeResumePresenter.resumeCompleteJudge();
    }

    /**
     * Draws the head and the real-name state from the cached user data.
     */
    private void setUserInfo() {
        ConfigPreferences preferences = ConfigPreferences.getInstance(mContext);
        if (!preferences.getIsLogin()) {
            mineNameTv.setText(getString(R.string.maintabs_mine_login));
            minePercentTv.setText(getString(R.string.maintabs_mine_login_tip));
            mineIdenTv.setText("");
            // Logged out, an empty picture url is passed.
            BitmapUtil.GlideLoadMan(mContext, "", mineHeadRv);
            return;
        }
        // getName and getSexCode are called directly, so the preferences must not return null for
        // them while logged in.
        mineNameTv.setText(preferences.getName().equals("") ? getString(R.string.maintabs_mine_noname) : preferences.getName());
        // Sex code "2" picks the woman placeholder; any other code uses the man placeholder.
        if (preferences.getSexCode().equals("2")) {
            BitmapUtil.GlideLoadWoman(mContext, preferences.getHeadUrl(), mineHeadRv);
        } else {
            BitmapUtil.GlideLoadMan(mContext, preferences.getHeadUrl(), mineHeadRv);
        }
        // The percent stays blank until the server has answered for this user. For example, 80 is
        // formatted into maintabs_mine_percent.
        minePercentTv.setText(completePercent < 0 ? "" : String.format(getString(R.string.maintabs_mine_percent), completePercent));

        // 实名认证 0未认证 1审核中 2已认证 3驳回
        String status = preferences.getUserInfo().getIdentityStatus();
        // The constant comes first in each comparison, so a null or unknown status falls through
        // to the unverified text.
        if ("1".equals(status)) {
            mineIdenTv.setText(getString(R.string.maintabs_mine_iden1));
        } else if ("2".equals(status)) {
            mineIdenTv.setText(getString(R.string.maintabs_mine_iden2));
        } else if ("3".equals(status)) {
            mineIdenTv.setText(getString(R.string.maintabs_mine_iden3));
        } else {
            mineIdenTv.setText(getString(R.string.maintabs_mine_iden0));
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The head and the resume row open the same screen.
            case R.id.mineHeadLayout:
            case R.id.mineResumeLayout:
                startWithLogin(ResumeActivity.class);
                break;
            case R.id.mineMyjobLayout:
                startWithLogin(MyJobActivity.class);
                break;
            case R.id.mineCollectLayout:
                startWithLogin(MyCollectActivity.class);
                break;
            case R.id.mineWalletLayout:
                startWithLogin(WalletActivity.class);
                break;
            case R.id.mineIdentifyLayout:
                // A rejected identification goes to the failure page, which offers the re-submit.
                if ("3".equals(ConfigPreferences.getInstance(mContext).getUserInfo().getIdentityStatus())) {
                    startWithLogin(IdenFailActivity.class);
                } else {
                    startWithLogin(IdentifyActivity.class);
                }
                break;
            // Help and settings open without a login.
            case R.id.mineHelpLayout:
                ActivityUtil.startActivity(mContext, HelpActivity.class);
                break;
            case R.id.mineSettingLayout:
                ActivityUtil.startActivity(mContext, SettingActivity.class);
                break;
        }
    }

    /**
     * Screens of the user's own data; logged out, the login opens instead.
     */
    private void startWithLogin(Class<?> cls) {
        if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
            ActivityUtil.startLoginActivity(mContext);
        } else {
            ActivityUtil.startActivity(mContext, cls);
        }
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        // GetResumePresenterImpl has cached it already.
        setUserInfo();
    }

    @Override
    public void resumeCompleteJudge(boolean isComplete, int completePercent) {
        // The value is kept so that later redraws, such as onHiddenChanged or another getResume,
        // still show it.
        this.completePercent = completePercent;
        setUserInfo();
    }

    /**
     * The tab refreshes in the background, so no loading dialog is shown, and a failure is only
     * told while the tab is on screen.
     */
    @Override
    public void showToast(String msg) {
        if (isVisible()) {
            super.showToast(msg);
        }
    }

    /**
     * These are empty overrides, so background refreshes never show the base loading dialog.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    /************事件接受************/
    public void onEventMainThread(PubEvent.UpdateResume updateResume) {
        loadUserInfo();
    }

    public void onEventMainThread(PubEvent.Login login) {
        // Login only redraws; the resume fetch comes with the UpdateResume posted after login.
        setUserInfo();
    }

    public void onEventMainThread(PubEvent.Logout logout) {
        // The percent is reset first, so the next user never sees the previous user's
        // completeness.
        completePercent = -1;
        setUserInfo();
    }
}
