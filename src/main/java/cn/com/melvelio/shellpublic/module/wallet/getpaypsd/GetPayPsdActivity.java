/*
 * Resets the pay password using an SMS validation code sent to the user's stored phone. initData
 * shows the phone through StringUtil.phoneSave and creates two presenters: GetCodePresenterImpl,
 * which requests codes and drives getCodeTv, and PayPsdPresenterImpl, which submits the code with
 * the new password. A code is submitted either by commitBtn or automatically when onReceived
 * delivers it. On success updatePsd closes this screen and opens UpdatePsdResultActivity.
 */
package cn.com.melvelio.shellpublic.module.wallet.getpaypsd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.user.getcode.GetCodePresenterImpl;
import cn.com.melvelio.shellpublic.module.user.getcode.IGetCodeView;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.IPayPsdView;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.PayPsdPresenterImpl;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.UpdatePsdResultActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

public class GetPayPsdActivity extends BaseSwipeBackActivity implements IGetCodeView, IPayPsdView {

    @BindView(id = R.id.phoneTv)
    private TextView phoneTv;

    @BindView(id = R.id.codeEdit)
    private EditText codeEdit;

    @BindView(id = R.id.psdEdit)
    private EditText psdEdit;

    @BindView(id = R.id.commitBtn, click = true)
    private Button commitBtn;

    @BindView(id = R.id.getCodeTv, click = true)
    private TextView getCodeTv;

    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    /**
     * Set in setRootView, so it is available by the time initData runs.
     */
    private Context mContext;
    private GetCodePresenterImpl getCodePresenter;
    private PayPsdPresenterImpl payPsdPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_paypsdcode);
        mContext = this;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getCodePresenter is created in initData; onDestroy depends on that having run.
        getCodePresenter.unregisterObserver();
    }

    @Override
    public void initData() {
        super.initData();

        phoneTv.setText(StringUtil.phoneSave(ConfigPreferences.getInstance(mContext).getPhone()));

        payPsdPresenter = new PayPsdPresenterImpl(mContext, this);
        getCodePresenter = new GetCodePresenterImpl(mContext, this, getCodeTv);
        // The getCode presenter is given getCodeTv and registers an observer here; onDestroy
        // unregisters it.
        getCodePresenter.registerObserver();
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

            case R.id.commitBtn:
                // Sends the code and new password as currently typed, read through
                // ViewUtil.getViewText.
                payPsdPresenter.getPayPsd(ViewUtil.getViewText(codeEdit), ViewUtil.getViewText(psdEdit));
                break;

            case R.id.getCodeTv:
                // The phone comes from ConfigPreferences rather than phoneTv, since phoneTv holds
                // the value formatted by phoneSave.
                getCodePresenter.getValidateCode(ConfigPreferences.getInstance(mContext).getPhone(), "5");
                break;
        }
    }

    /**
     * Moves focus to the code field so the user can type the code that was just sent.
     */
    @Override
    public void getValidateCodeSuccess() {
        codeEdit.requestFocus();

        // The keyboard is shown after an 800 ms delay instead of right away after requestFocus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ViewUtil.showKeyboard(codeEdit);
            }
        }, 800);
    }

    @Override
    public void getValidateCodeFail(int code) {

    }

    /**
     * Receives a code through the observer registered in initData and submits it at once with
     * whatever psdEdit currently holds.
     */
    @Override
    public void onReceived(String message) {
        codeEdit.setText(message);
        ViewUtil.hideKeyboard(codeEdit);

        codeEdit.setText(message);
        // Moves the cursor to the end of the filled-in code.
        codeEdit.setSelection(message.length());
        payPsdPresenter.getPayPsd(ViewUtil.getViewText(codeEdit), ViewUtil.getViewText(psdEdit));
    }

    @Override
    public void updatePsd() {
        // Finishing first removes this screen from the back stack, so Back from the result screen
        // does not return here.
        finish();

        ActivityUtil.startActivity(mContext, UpdatePsdResultActivity.class);
    }
}
