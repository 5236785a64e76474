/*
 * Runs first-time pay password setup as a two-step entry in a single PasswordInputView. The
 * visibility of finishBtn serves as the step flag. While it is GONE, typed text goes to newPsd1,
 * and once that reaches the configured length and passes StringUtil.isPayPsd, the screen switches
 * to the confirm step. While it is VISIBLE, typed text goes to newPsd2, and a matching entry is
 * passed to PayPsdFirstPresenterImpl.save. The close icon and back key return to the first entry
 * when newPsd1 is complete and otherwise leave the screen.
 */
package cn.com.melvelio.shellpublic.module.wallet.paypsdfirst;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.widget.PasswordInputView;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.UpdatePsdResultActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class PayPsdFirstActivity extends BaseSwipeBackActivity implements IPayPsdFirstView {


    @BindView(id = R.id.tipTv)
    private TextView tipTv;
    @BindView(id = R.id.psdEdit1)
    private PasswordInputView psdEdit1;
    @BindView(id = R.id.againErrorTv)
    private TextView againErrorTv;
    @BindView(id = R.id.finishBtn,click = true)
    private Button finishBtn;
    @BindView(id = R.id.closeIv,click = true)
    private ImageView closeIv;
    private Context mContext;
    private PayPsdFirstPresenterImpl payPsdPresenter;

    /**
     * Both start empty, so the length checks in widgetClick and onBackPressed work before any
     * input.
     */
    private String newPsd1="";
    private String newPsd2="";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_paypsdfirst);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        payPsdPresenter = new PayPsdFirstPresenterImpl(mContext,this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        psdEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (finishBtn.getVisibility()==View.GONE){
                    newPsd1 = ViewUtil.getViewText(psdEdit1);
                    if (newPsd1.length() == getResources().getInteger(R.integer.paypsd_length)) {
                        if (StringUtil.isPayPsd(newPsd1)) {
                            tipTv.setText(getString(R.string.paypsd_inputpsd2));
                            finishBtn.setVisibility(View.VISIBLE);
                            // Clearing the field re-enters this watcher with finishBtn now
                            // visible, so newPsd2 becomes empty and againErrorTv is hidden.
                            psdEdit1.setText("");
                        } else {
                            // A full-length but invalid first entry only shows a toast; the field
                            // stays as typed and the step does not change.
                            DialogUtil.showToast(mContext,getString(R.string.paypsd_psdtip));
                        }
                    }
                }else {
                    newPsd2 = ViewUtil.getViewText(psdEdit1);
                    if (newPsd2.length() == getResources().getInteger(R.integer.paypsd_length)) {
                        // A full-length mismatch, e.g. 123456 then 123457, shows againErrorTv;
                        // deleting a digit makes the length short and hides it again.
                        if (newPsd1.equals(newPsd2)) {
                            payPsdPresenter.save(newPsd1);
                        } else {
                            againErrorTv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        againErrorTv.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.closeIv:
                // A full-length newPsd1, as after the first step is accepted, makes close reset
                // the screen to the first step instead of finishing; the cleared field then sets
                // newPsd1 to an empty string through the watcher.
                if (newPsd1.length()==getResources().getInteger(R.integer.paypsd_length)){
                    tipTv.setText(getString(R.string.paypsd_inputpsd1));
                    finishBtn.setVisibility(View.GONE);
                    againErrorTv.setVisibility(View.INVISIBLE);
                    newPsd1="";
                    newPsd2="";
                    psdEdit1.setText("");
                }else {
                    finish();
                }
                break;
            case R.id.finishBtn:
                // These guards repeat the watcher's checks, so a tap saves only when both entries
                // are full length and equal.
                if (newPsd1.length()!=getResources().getInteger(R.integer.paypsd_length))
                    return;
                if (newPsd2.length()!=getResources().getInteger(R.integer.paypsd_length))
                    return;
                if (!newPsd1.equals(newPsd2))
                    return;
                payPsdPresenter.save(newPsd1);
                break;
        }
    }

    /**
     * 当用户点击返回键
     */
    @Override
    public void onBackPressed() {
        // Same reset as the close icon, so back from the confirm step returns to the first entry
        // rather than leaving.
        if (newPsd1.length()==getResources().getInteger(R.integer.paypsd_length)){
            tipTv.setText(getString(R.string.paypsd_inputpsd1));
            finishBtn.setVisibility(View.GONE);
            againErrorTv.setVisibility(View.INVISIBLE);
            newPsd1="";
            newPsd2="";
            psdEdit1.setText("");
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void saveSuccess() {
        // Finishing first removes this screen from the back stack, so back from the result screen
        // does not return to setup.
        finish();
        ActivityUtil.startActivity(mContext, UpdatePsdResultActivity.class);
    }
}
