/*
 * Second wizard step, where the user confirms their real name and ID card number. The fields start
 * with the name, ID card and masked phone held in ConfigPreferences. The next button validates the
 * input and shows a confirmation dialog, and only that dialog's button calls the three-field save.
 * That save pairs the step-one password from the host's getPsd with the entered identity, and
 * success moves the host to step three.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class PayPsdStep2Fragment extends BaseKJFragement implements  View.OnClickListener,IPayPsdSetView {
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.idcardEdit)
    private EditText idcardEdit;

    @BindView(id = R.id.phoneTv)
    private TextView phoneTv;
    @BindView(id = R.id.nextBtn, click = true)
    private Button nextBtn;
    private Context mContext;
    private View rootView;
    private IPayPsdStepView iPayPsdStepView;
    private PayPsdSetPresenterImpl payPsdSetPresenter;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mContext = this.getActivity();
        rootView = View.inflate(mContext, R.layout.fragment_paypsdstep2, null);
        return rootView;
    }

    @Override
    protected void initWidget(View parentView) {
    }

    @Override
    protected void initData() {
        payPsdSetPresenter = new PayPsdSetPresenterImpl(mContext, this);
        // The stored phone is passed through StringUtil.phoneSave before being placed in the
        // paypsd_phoneformat string, which is parsed as HTML for display.
        phoneTv.setText(Html.fromHtml(String.format(getString(R.string.paypsd_phoneformat),StringUtil.phoneSave(ConfigPreferences.getInstance(mContext).getPhone()))));
        nameEdit.setText(ConfigPreferences.getInstance(mContext).getName());
        idcardEdit.setText(ConfigPreferences.getInstance(mContext).getIdCard());
    }

    public void setiPayPsdStepView(IPayPsdStepView iPayPsdStepView) {
        this.iPayPsdStepView=iPayPsdStepView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Checks run in order (empty name, empty ID card, then ID card format), and the
                // first failure shows its own toast and stops.
                if (StringUtil.isEmppty(ViewUtil.getViewText(nameEdit))) {
                    showToast(mContext.getString(R.string.iden_namehint));
                    return;
                }
                if (StringUtil.isEmppty(ViewUtil.getViewText(idcardEdit))) {
                    showToast(mContext.getString(R.string.iden_idnumhint));
                    return;
                }
                if (!StringUtil.isIDCard(ViewUtil.getViewText(idcardEdit))) {
                    showToast(mContext.getString(R.string.iden_idcard_error));
                    return;
                }
                // Nothing is sent until the user confirms in this dialog, which shows the name and
                // ID card as entered.
                DialogUtil.showPayPsdInfoDialog(mContext,
                        ViewUtil.getViewText(nameEdit),
                        ViewUtil.getViewText(idcardEdit),
                        R.mipmap.jl_form, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The password is fetched from the host at confirm time and comes
                                // from step one's psd1; name and ID card are read from the fields
                                // again here.
                                payPsdSetPresenter.save(iPayPsdStepView.getPsd(),ViewUtil.getViewText(nameEdit), ViewUtil.getViewText(idcardEdit));
                            }
                        });
                break;
        }
    }

    @Override
    public void saveSuccess() {
        // Index 2 is the final step in the host's fragment order.
        iPayPsdStepView.step(2);
    }
}
