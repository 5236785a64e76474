/*
 * Lets the user pick a role and hands it to the registration presenter: the string "1" for the
 * student image or "2" for the worker image. The starting intent supplies the phone number and
 * says whether the password is already complete. When the presenter reports success through
 * registerSuccess, the screen closes. Only if that flag is false does it then open the
 * password-setting screen with the same phone number.
 */
package cn.com.melvelio.shellpublic.module.user.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.user.getpsd.SetPsdActivity;
import cn.com.melvelio.shellpublic.module.user.register.IRegisterView;
import cn.com.melvelio.shellpublic.module.user.register.RegisterPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 描述: 用户类型选择界面
 */
public class IDTypeActivity extends BaseSwipeBackActivity implements IRegisterView {
    private Context mContext;//上下文
    private RegisterPresenterImpl registerPresenter;//注册控制层
    private boolean isCompletePassword;//密码是否完善，默认完善，没有多余操作
    private String telephone;//手机号码

    @BindView(id = R.id.studentIv, click = true)
    private ImageView studentIv;//学生身份
    @BindView(id = R.id.workerIv, click = true)
    private ImageView workerIv;//工作者身份
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;//关闭

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_idtype);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        registerPresenter = new RegisterPresenterImpl(mContext, this);
        // Defaults to true when the extra is absent, so a caller that passes nothing skips the
        // password step after registration.
        isCompletePassword = getIntent().getBooleanExtra("isCompletePassword", true);
        telephone = getIntent().getStringExtra("telephone");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.studentIv:
                registerPresenter.setRole("1");
                break;
            case R.id.workerIv:
                registerPresenter.setRole("2");
                break;
        }
    }

    @Override
    public void registerSuccess() {
        // finish only marks this screen to close; the code below still runs, and the intent is
        // started from mContext afterwards.
        finish();
        if (!isCompletePassword) {
            Intent intent = new Intent(mContext, SetPsdActivity.class);
            intent.putExtra("telephone", telephone);
            ActivityUtil.startActivity(mContext, intent);
        }
    }
}
