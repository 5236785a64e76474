/*
 * First wizard step, where the user types the new pay password twice. Text watchers copy each
 * input into psd1 and psd2 as it changes. The next button checks both against the paypsd_length
 * resource and against each other, then sends psd1 through the presenter's password-only save. On
 * success the host is told to move to step two, and psd1 is later read back through getPsd for
 * step two's save.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.widget.PasswordInputView;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class PayPsdStep1Fragment extends BaseKJFragement implements  View.OnClickListener,IPayPsdSetView {

    @BindView(id = R.id.psdEdit1)
    private PasswordInputView psdEdit1;
    @BindView(id = R.id.psdEdit2)
    private PasswordInputView psdEdit2;

    @BindView(id = R.id.nextBtn, click = true)
    private Button nextBtn;
    private Context mContext;
    private View rootView;
    private IPayPsdStepView iPayPsdStepView;
    private PayPsdSetPresenterImpl payPsdSetPresenter;
    /**
     * Start empty rather than null so the length checks in onClick work before anything is typed.
     */
    private String psd1="",psd2="";

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mContext = this.getActivity();
        rootView = View.inflate(mContext, R.layout.fragment_paypsdstep1, null);
        return rootView;
    }

    @Override
    protected void initWidget(View parentView) {
        // Keeps psd1 in step with the field after every edit, so onClick and getPsd never read the
        // widget directly.
        psdEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                psd1 = ViewUtil.getViewText(psdEdit1);
            }
        });
        psdEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                psd2 = ViewUtil.getViewText(psdEdit2);
            }
        });
    }

    @Override
    protected void initData() {
        // Created here with this fragment as its view, so its progress, toast and saveSuccess
        // calls come back to this step.
        payPsdSetPresenter = new PayPsdSetPresenterImpl(mContext, this);
    }

    public void setiPayPsdStepView(IPayPsdStepView iPayPsdStepView) {
        this.iPayPsdStepView=iPayPsdStepView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Both entries must have exactly the configured length; one character short in
                // either field stops here with the new-password tip, before the match check is
                // reached.
                if (psd1.length()!=getResources().getInteger(R.integer.paypsd_length)||psd2.length()!=getResources().getInteger(R.integer.paypsd_length)) {
                    DialogUtil.showToast(mContext, getString(R.string.paypsd_iputnewtip));
                    return;
                }
                if (!psd1.equals(psd2)){
                    DialogUtil.showToast(mContext, getString(R.string.paypsd_psderror));
                    return;
                }
                payPsdSetPresenter.save(psd1);
                break;
        }
    }

    public String getPsd(){
        return  psd1;
    }

    @Override
    public void saveSuccess() {
        // Index 1 is step two in the host's fragment order; setiPayPsdStepView must have been
        // called first, as the host does when it creates or restores this fragment.
        iPayPsdStepView.step(1);
    }
}
