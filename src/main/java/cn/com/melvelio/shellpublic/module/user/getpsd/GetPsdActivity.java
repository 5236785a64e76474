/*
 * Password-recovery screen that combines the verification-code presenter and the password
 * presenter. initData creates both presenters, starts SMS watching and fills the phone field from
 * stored preferences. A tap on the code button asks for a code, and either the next button or an
 * SMS read by the observer submits the phone, code and new password. onDestroy removes the
 * observer again, and a successful reset shows a toast and closes the screen.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.user.getcode.GetCodePresenterImpl;
import cn.com.melvelio.shellpublic.module.user.getcode.IGetCodeView;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

/**
 * description:找回密码界面
 * Screen for recovering a password with a phone number, an SMS code and a new password.
 */

public class GetPsdActivity extends BaseSwipeBackActivity implements IGetCodeView, IPsdView {

    private Context mContext;
    @BindView(id = R.id.phoneEdit)
    private EditText phoneEdit;
    @BindView(id = R.id.codeEdit)
    private EditText codeEdit;
    @BindView(id = R.id.getCodeTv, click = true)
    private TextView getCodeTv;
    @BindView(id = R.id.psdEdit)
    private EditText psdEdit;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.nextBtn, click = true)
    private Button nextBtn;
    private GetCodePresenterImpl getCodePresenter;
    private PsdPresenterImpl psdPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_getpsd);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. unregisterObserver does nothing when no observer was
        // registered because the permission was missing.
        getCodePresenter.unregisterObserver();
    }

    @Override
    public void initData() {
        super.initData();
        // Passes the bound code button so the presenter can disable it and run its countdown on
        // it.
        getCodePresenter = new GetCodePresenterImpl(mContext, this, getCodeTv);
        getCodePresenter.registerObserver();
        psdPresenter = new PsdPresenterImpl(mContext, this);
        String phone=ConfigPreferences.getInstance(mContext).getPhone();
        phoneEdit.setText(phone);
        // Moves the cursor to the end of the prefilled number.
        phoneEdit.setSelection(phone.length());
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.nextBtn:
                // Uses the three-argument resetPsd, which has no confirmation field, so the
                // password typed once is sent as it is.
                psdPresenter.resetPsd(ViewUtil.getViewText(phoneEdit), ViewUtil.getViewText(codeEdit), ViewUtil
                        .getViewText(psdEdit));

                break;
            case R.id.getCodeTv:
                // The number is read from the field at tap time, so any edits made after the
                // prefill are used.
                getCodePresenter.getValidateCode(ViewUtil.getViewText(phoneEdit), "3");
                break;
        }
    }

    @Override
    public void getValidateCodeSuccess() {
        // Focus moves at once, and the keyboard follows after the delay below.
        codeEdit.requestFocus();
        // A new Timer is created on each success; the 800 ms delay lets the focus change settle
        // before the keyboard opens. The timer ends its thread once the task has run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                ViewUtil.showKeyboard(codeEdit);
                timer.cancel();
            }
        }, 800L);
    }

    @Override
    public void getValidateCodeFail(int errorCode) {

    }

    @Override
    public void success() {
        // The success toast is shown before finish, so the message appears as the screen closes.
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string
                .toast_updatepsdtip), R.mipmap.popup_success);
        finish();
    }


    @Override
    public void onReceived(String message) {
        codeEdit.setText(message);
        ViewUtil.hideKeyboard(codeEdit);
        codeEdit.setText(message);
        // Puts the cursor after the inserted code.
        codeEdit.setSelection(message.length());
        // The read code is submitted as 确定 submits the form: the password is reset only with a new
        // one typed.
        psdPresenter.resetPsd(ViewUtil.getViewText(phoneEdit), ViewUtil.getViewText(codeEdit), ViewUtil
                .getViewText(psdEdit));
    }
}
