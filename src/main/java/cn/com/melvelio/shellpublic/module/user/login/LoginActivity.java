/*
 * Shows two login forms and forwards each action to a verification-code presenter or a login
 * presenter, which answer through the IGetCodeView and ILoginView callbacks. Quick login uses a
 * phone number and an SMS code; account login uses a phone number and a password. The active form
 * is read from the account layout's visibility, so the login button and the switch link both rely
 * on setALogin and setQLogin keeping one layout visible. Preferences supply the last phone number,
 * the logged-in flag and the API environment choice, and the environment radio buttons write that
 * choice back.
 */
package cn.com.melvelio.shellpublic.module.user.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AnimationUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.widget.FlowRadioGroup;
import cn.com.melvelio.shellpublic.module.base.CommonBaseActivity;
import cn.com.melvelio.shellpublic.module.user.getcode.GetCodePresenterImpl;
import cn.com.melvelio.shellpublic.module.user.getcode.IGetCodeView;
import cn.com.melvelio.shellpublic.module.user.getpsd.GetPsdActivity;
import cn.com.melvelio.shellpublic.module.user.register.RegisterActivity;
import cn.com.melvelio.shellpublic.module.welcome.GuideActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

/**
 * 描述: 登录界面视图层
 */
public class LoginActivity extends CommonBaseActivity implements IGetCodeView, ILoginView {
    /**
     * ------------------------变量
     */
    private Context mContext;//上下文
    /**
     * Created and initialised in initData; setALogin and setQLogin take their show and hide
     * actions from it.
     */
    private AnimationUtil animationUtil;//动画工具
    /**
     * Created in initData with getCodeTv; its observer is registered there and unregistered in
     * onDestroy, so keep the two calls paired if either moves.
     */
    private GetCodePresenterImpl getCodePresenter;//获取验证码的实现层
    private LoginPresenterImpl loginPresenter;//登录的实现层

    /**
     * ------------------------视图
     */
    @BindView(id = R.id.qPhoneEdit)
    private EditText qPhoneEdit;//快捷登录输入手机号
    @BindView(id = R.id.aPhoneEdit)
    private EditText aPhoneEdit;//账号登录输入手机号
    @BindView(id = R.id.codeEdit)
    private EditText codeEdit;//输入验证码
    @BindView(id = R.id.psdEdit)
    private EditText psdEdit;//输入密码
    /**
     * normalRBtn, devRBtn and testRBtn map to the stored API switch values "1", "2" and "3", both
     * in initData and in the flowRG listener.
     */
    @BindView(id = R.id.normalRBtn)
    private RadioButton normalRBtn;//接口环境切换
    @BindView(id = R.id.devRBtn)
    private RadioButton devRBtn;//接口环境切换
    @BindView(id = R.id.testRBtn)
    private RadioButton testRBtn;//接口环境切换
    @BindView(id = R.id.qLoginLayout)
    private LinearLayout qLoginLayout;//快捷登录
    @BindView(id = R.id.aLoginLayout)
    private LinearLayout aLoginLayout;//账号登录
    @BindView(id = R.id.flowRG)
    private FlowRadioGroup flowRG;
    @BindView(id = R.id.loginTypeTv, click = true)
    private TextView loginTypeTv;//切换登录方式
    @BindView(id = R.id.getCodeTv, click = true)
    private TextView getCodeTv;//获取验证码
    @BindView(id = R.id.getPsdTv, click = true)
    private TextView getPsdTv;//忘记密码
    @BindView(id = R.id.creatTv, click = true)
    private TextView creatTv;//注册
    @BindView(id = R.id.loginBtn, click = true)
    private Button loginBtn;//登录
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;//关闭

    /**
     * ------------------------启动方法
     */

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已登录则关闭登录界面
        if (ConfigPreferences.getInstance(mContext).getIsLogin()) {
            // Checked on every resume, not only at creation, so the screen also closes when it
            // returns to the front after the login flag was set.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getCodePresenter.unregisterObserver();//注销短信监听
    }

    @Override
    public void initData() {
        super.initData();
        getCodePresenter = new GetCodePresenterImpl(mContext, this, getCodeTv);//初始化控制层
        getCodePresenter.registerObserver();
        loginPresenter = new LoginPresenterImpl(mContext, this);
        animationUtil = new AnimationUtil();//动画工具
        animationUtil.initShowAnimation();//初始化出现动画

        // 第一次使用进入引导页
        if (ConfigPreferences.getInstance(mContext).isFirstTime()) {
            ActivityUtil.startActivity(mContext, GuideActivity.class);
        }

        // A stored value other than "1", "2" or "3" leaves the environment buttons as the layout
        // defines them.
        if (ConfigPreferences.getInstance(mContext).getApiSwitch().equals("1")) {
            normalRBtn.setChecked(true);
        } else if (ConfigPreferences.getInstance(mContext).getApiSwitch().equals("2")) {
            devRBtn.setChecked(true);
        } else if (ConfigPreferences.getInstance(mContext).getApiSwitch().equals("3")) {
            testRBtn.setChecked(true);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        String phone = ConfigPreferences.getInstance(mContext).getPhone();
        qPhoneEdit.setText(phone);
        // setSelection uses the text length to put the cursor after the stored number, so getPhone
        // must return a non-null string here.
        qPhoneEdit.setSelection(phone.length());
        aPhoneEdit.setText(phone);
        aPhoneEdit.setSelection(phone.length());

        // Persists the environment as soon as a button is checked; initData reads the same
        // preference the next time this screen is created.
        flowRG.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                if (checkedId == R.id.normalRBtn) {
                    ConfigPreferences.getInstance(mContext).setApiSwitch("1");
                } else if (checkedId == R.id.devRBtn) {
                    ConfigPreferences.getInstance(mContext).setApiSwitch("2");
                } else if (checkedId == R.id.testRBtn) {
                    ConfigPreferences.getInstance(mContext).setApiSwitch("3");
                }
            }
        });
    }

    /**
     * ------------------------点击事件
     */

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv://关闭按钮的点击事件
                finish();
                break;
            case R.id.getCodeTv://获取验证码的点击事件
                // Always uses the quick-login phone field, even though account login has its own;
                // the fixed second argument goes to the presenter as is.
                getCodePresenter.getValidateCode(ViewUtil.getViewText(qPhoneEdit), "2");
                break;
            case R.id.creatTv:
                ActivityUtil.startActivity(mContext, RegisterActivity.class);
                break;
            case R.id.getPsdTv:
                ActivityUtil.startActivity(mContext, GetPsdActivity.class);
                break;
            case R.id.loginBtn:
                ViewUtil.hideKeyboard(aPhoneEdit);
                // The visible layout decides the mode: account login sends phone and password, and
                // otherwise quick login sends phone and code.
                if (aLoginLayout.getVisibility() == View.VISIBLE) {
                    loginPresenter.aLogin(ViewUtil.getViewText(aPhoneEdit), ViewUtil.getViewText(psdEdit));
                } else {
                    loginPresenter.qLogin(ViewUtil.getViewText(qPhoneEdit), ViewUtil.getViewText(codeEdit));
                }
                break;
            case R.id.loginTypeTv:
                // Passes true while account login is shown, and the presenter then calls
                // setQLogin. False leads to setALogin, so each tap flips the form.
                loginPresenter.changeLoginType(aLoginLayout.getVisibility() == View.VISIBLE);
                break;
        }
    }

    /**
     * ------------------------业务方法
     */

    @Override
    public void setALogin() {
        // The quick form slides out with the left hide action while the account form enters with
        // the right show action; setQLogin uses the mirror pair.
        qLoginLayout.startAnimation(animationUtil.getlHiddenAction());//快捷登录动画
        qLoginLayout.setVisibility(View.GONE);//快捷登录隐藏
        aLoginLayout.startAnimation(animationUtil.getrShowAction());//账号登录动画
        aLoginLayout.setVisibility(View.VISIBLE);//账号登录显示

        //动态改变text和相对位置
        loginTypeTv.setText(getString(R.string.user_typecode));
        Drawable d = mContext.getResources().getDrawable(R.mipmap.last_login);
        loginTypeTv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);//设置drawableLeft
        // Carries the number typed in quick login over to the account form so it is not lost on
        // switching; setQLogin copies it back the other way.
        aPhoneEdit.setText(ViewUtil.getViewText(qPhoneEdit));
    }

    @Override
    public void setQLogin() {
        qLoginLayout.startAnimation(animationUtil.getlShowAction());//快捷登录动画
        qLoginLayout.setVisibility(View.VISIBLE);//快捷登录显示
        aLoginLayout.startAnimation(animationUtil.getrHiddenAction());//账号登录动画
        aLoginLayout.setVisibility(View.GONE);//账号登录隐藏

        //动态改变text和相对位置
        loginTypeTv.setText(getString(R.string.user_typeaccount));
        Drawable d = mContext.getResources().getDrawable(R.mipmap.next_login);
        loginTypeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);//设置drawableRight
        qPhoneEdit.setText(ViewUtil.getViewText(aPhoneEdit));
    }


    /**
     * ------------------------重写接口
     */

    @Override
    public void getValidateCodeSuccess() {
        // 延时弹出键盘
        codeEdit.requestFocus();
        Timer timer = new Timer();
        // TimerTask runs on a background thread, not the UI thread; the timer ends its thread once
        // the task has run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ViewUtil.showKeyboard(codeEdit);
                // Cancelling inside the task after its single 800 ms run stops the timer, so each
                // successful code request makes and discards one Timer.
                timer.cancel();
            }
        }, 800);
    }

    @Override
    public void getValidateCodeFail(int status) {
        // Any failure status opens registration with the quick-login phone prefilled under the key
        // "phone"; the status value itself is not inspected.
        Intent intent = new Intent(mContext, RegisterActivity.class);
        intent.putExtra("phone", ViewUtil.getViewText(qPhoneEdit));
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void onReceived(String code) {
        ViewUtil.hideKeyboard(codeEdit);
        // The received code replaces whatever was typed, and the login call below reads it back
        // from the field instead of using code directly.
        codeEdit.setText(code);
        codeEdit.setSelection(code.length());
        // 监听到验证码后自动提交登录
        loginPresenter.qLogin(ViewUtil.getViewText(qPhoneEdit), ViewUtil.getViewText(codeEdit));
    }

    @Override
    public void loginSuccess() {
        // Closing is the only success handling here; the presenter stores the token and posts the
        // events, before or after this call depending on the login path.
        finish();
    }
}
