/*
 * Registration screen where the user enters a phone number, verification code and password,
 * requests a code, and submits. Clicks go through widgetClick to two presenters: one requests and
 * observes verification codes, and the other validates input and calls the register API. Both call
 * back into this activity through IGetCodeView and IRegisterView. initData must run before any
 * click or onDestroy, since it creates the presenters. When a code message arrives, the activity
 * fills it in and submits registration on its own.
 */
package cn.com.melvelio.shellpublic.module.user.register;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.user.completeinfo.CompleteInfoActivity;
import cn.com.melvelio.shellpublic.module.user.getcode.GetCodePresenterImpl;
import cn.com.melvelio.shellpublic.module.user.getcode.IGetCodeView;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

public class RegisterActivity extends BaseSwipeBackActivity implements IGetCodeView, IRegisterView {
    @BindView(id = R.id.phoneEdit)
    private EditText phoneEdit;
    @BindView(id = R.id.codeEdit)
    private EditText codeEdit;
    @BindView(click = true, id = R.id.getCodeTv)
    private TextView getCodeTv;
    @BindView(id = R.id.psdEdit)
    private EditText psdEdit;
    @BindView(click = true, id = R.id.registerBtn)
    private Button registerBtn;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.agreemenTv)
    private TextView agreemenTv;
    @BindView(id = R.id.inviteCodeEdit)
    private EditText inviteCodeEdit;

    private Context mContext;

    /**
     * Created in initData with a reference to getCodeTv; its observer stays registered from
     * initData until onDestroy.
     */
    private GetCodePresenterImpl getCodePresenter;
    private RegisterPresenterImpl registerPresenter;
    /**
     * Phone number the caller passed as the intent extra "phone", if any.
     */
    private String phone;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerObserver in initData so the observer does not outlive the activity;
        // it assumes initData has run, otherwise getCodePresenter is null here.
        getCodePresenter.unregisterObserver();
    }

    @Override
    public void initData() {
        super.initData();
        getCodePresenter = new GetCodePresenterImpl(mContext, this, getCodeTv);
        getCodePresenter.registerObserver();
        registerPresenter = new RegisterPresenterImpl(mContext, this);
        // The caller may prefill the phone field; a null or empty extra leaves the field as laid
        // out.
        phone = getIntent().getStringExtra("phone");
        if (phone != null && !phone.equals("")) {
            phoneEdit.setText(phone);
        }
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
            case R.id.getCodeTv:
                // The phone field is read at click time, so edits made after a prefill are used.
                getCodePresenter.getValidateCode(ViewUtil.getViewText(phoneEdit), "1");
                break;
            case R.id.agreemenTv:
                ActivityUtil.startWebActivity(mContext, new UrlConstant().getAGREEEMENT());
                break;
            case R.id.registerBtn:
                // All three fields are read at click time and checked by the presenter, which
                // shows a toast for the first invalid one instead of sending.
                registerPresenter.register(ViewUtil.getViewText(phoneEdit), ViewUtil.getViewText(psdEdit),
                        ViewUtil.getViewText(codeEdit)
                );
                break;
        }
    }

    @Override
    public void getValidateCodeSuccess() {
        codeEdit.requestFocus();
        // The keyboard is opened 800 ms after focus is requested. The task runs on the Timer's own
        // thread, not the main thread; the one-shot timer ends its thread once the task has run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ViewUtil.showKeyboard(codeEdit);
                timer.cancel();
            }
        }, 800);
    }

    @Override
    public void getValidateCodeFail(int code) {
    }

    /**
     * finish only schedules the end of the activity, so mContext can still show the toast and
     * start CompleteInfoActivity afterwards; back then does not return to this screen.
     */
    @Override
    public void registerSuccess() {
        finish();
        DialogUtil.showToast(mContext, getString(R.string.toast_register));
        ActivityUtil.startActivity(mContext, CompleteInfoActivity.class);
    }


    /**
     * The received message is taken as the code itself: it goes into the field with the cursor at
     * its end, the keyboard closes, and registration is sent with the current phone and password
     * without a button press.
     */
    @Override
    public void onReceived(String message) {
        codeEdit.setText(message);
        ViewUtil.hideKeyboard(codeEdit);
        codeEdit.setText(message);
        codeEdit.setSelection(message.length());
        registerPresenter.register(ViewUtil.getViewText(phoneEdit), ViewUtil.getViewText(psdEdit),
                ViewUtil.getViewText(codeEdit)
        );
    }
}
