/*
 * Collects a withdrawal amount, account and name, and checks them against the WalletDetailModel
 * passed in the intent. It then asks for the payment password before sending anything. The
 * password from the dialog goes to PayPsdPresenterImpl.checkPayPsd. When the server accepts it,
 * checkOriginal hands the current field values to WithdrawPresenterImpl. That presenter's success
 * callback closes the dialog, posts a WithdrawSuccess event and opens the result screen. The
 * amount watcher keeps the field to two decimals and at most the balance. It enables the button
 * only while balance, amount and remaining times are all positive.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletDetailModel;
import cn.com.melvelio.shellpublic.module.wallet.inputdialog.InputView;
import cn.com.melvelio.shellpublic.module.wallet.inputdialog.PayPsdDialogUtil;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.IPayPsdOldView;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.PayPsdPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class WithdrawActivity extends BaseSwipeBackActivity implements IPayPsdOldView,IWithDrawView,InputView,
        DialogUtil.OnPsdClick {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.amountEdit)
    private EditText amountEdit;
    @BindView(id = R.id.zfbEdit)
    private EditText zfbEdit;
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.timesTv)
    private TextView timesTv;

    @BindView(id = R.id.allTv, click = true)
    private TextView allTv;

    @BindView(id = R.id.withdrawBtn, click = true)
    private Button withdrawBtn;

    /**
     * The intent must carry this model, because initData reads its total and times right away. The
     * watcher and click handler parse its string amounts as doubles.
     */
    private WalletDetailModel walletDetailModel;

    private PayPsdDialogUtil payPsdDialogUtil;


    private PayPsdPresenterImpl payPsdPresenter;
    private WithdrawPresenterImpl withdrawPresenter;

    private Context mContext;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_witdraw);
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
        // Both presenters take this activity as their view: the IPayPsdOldView constructor for the
        // password check and the IWithDrawView one for the withdrawal.
        payPsdPresenter = new PayPsdPresenterImpl(mContext, this);
        withdrawPresenter = new WithdrawPresenterImpl(mContext, this);

        payPsdDialogUtil=new PayPsdDialogUtil(mContext,this);

        walletDetailModel = (WalletDetailModel) getIntent().getSerializableExtra("walletDetailModel");
        amountEdit.setHint(String.format(getString(R.string.wallet_amountformat), walletDetailModel.getTotalSum()));
        timesTv.setText(Html.fromHtml(String.format(getString(R.string.wallet_times), walletDetailModel.getNumberTimes() + "")));


    }

    @Override
    public void initWidget() {
        super.initWidget();

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                // Empty text is left alone, so clearing the field does not change whether the
                // withdraw button is enabled.
                if (!temp.equals("")) {

                    // A leading dot is removed. Editing the Editable here runs this watcher again
                    // on the shorter text.
                    if (temp.startsWith(".")) {
                        edt.delete(0, 1);
                    } else {
                        int posDot = temp.indexOf(".");
                        if (posDot > 0) {
                            // Keeps at most two decimals by deleting the third one. Example:
                            // "12.345" has the dot at index 2 and three digits after it, so index
                            // 5 is removed, giving "12.34".
                            if (temp.length() - posDot - 1 > 2) {
                                edt.delete(posDot + 3, posDot + 4);
                            }
                        }
                        // Read again, as the trim above may have shortened the text.
                        temp = edt.toString();

                        // An amount above the balance loses its last character. Example: with a
                        // balance of "50" and the text "500", the final 0 is dropped, leaving
                        // "50".
                        if (Double.parseDouble(temp)
                                > Double.parseDouble(walletDetailModel.getTotalSum())) {
                            edt.delete(temp.length() - 1, temp.length());
                        }

                        withdrawBtn.setEnabled(

                                Double.parseDouble(walletDetailModel.getTotalSum()) > 0 &&
                                        Double.parseDouble(temp) > 0 &&
                                        walletDetailModel.getNumberTimes() > 0);

                    }


                }
            }
        });


    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.allTv:
                // Fills in the whole balance and moves the cursor to its end. The watcher then
                // runs on the new text and updates the button.
                if (Double.parseDouble(walletDetailModel.getTotalSum()) > 0) {
                    amountEdit.setText(walletDetailModel.getTotalSum());
                    amountEdit.setSelection(walletDetailModel.getTotalSum().length());
                }
                break;
            case R.id.withdrawBtn:
                // Checks go in order and stop at the first failure: empty amount, below the
                // minimum, above the maximum, empty account, empty name. Only when all pass is the
                // password dialog shown. Nothing is sent from here.
                if (ViewUtil.getViewText(amountEdit).equals("")) {
                    showToast(mContext.getString(R.string.wallet_inputamount));
                } else if (Double.parseDouble(ViewUtil.getViewText(amountEdit)) < Double.parseDouble(walletDetailModel.getWithdrawMin())) {
                    DialogUtil.showConfirmDialog(mContext, String.format(mContext.getString(R.string.wallet_minerror), walletDetailModel.getWithdrawMin()));
                } else if (Double.parseDouble(ViewUtil.getViewText(amountEdit)) > Double.parseDouble(walletDetailModel.getWithdrawMax())) {
                    DialogUtil.showConfirmDialog(mContext, String.format(mContext.getString(R.string.wallet_maxerror), walletDetailModel.getWithdrawMax()));
                } else if (ViewUtil.getViewText(zfbEdit).equals("")) {
                    showToast(mContext.getString(R.string.wallet_inputzfb));
                } else if (ViewUtil.getViewText(nameEdit).equals("")) {
                    showToast(mContext.getString(R.string.wallet_inputname));
                } else {
                    payPsdDialogUtil.showDialog();
                }
                break;
        }
    }

    @Override
    public void success() {
        payPsdDialogUtil.dimissDialog();

        // Posts WithdrawSuccess on the default EventBus before opening the result screen and
        // finishing this one.
        EventBus.getDefault().post(new PubEvent.WithdrawSuccess());

        ActivityUtil.startActivity(mContext, WithdrawResultActivity.class);
        finish();
    }

    @Override
    public void onPsdClick(String psd) {
        // Both password callbacks, this one and finishInput, start the same check. The withdrawal
        // itself follows only through checkOriginal.
        payPsdPresenter.checkPayPsd(psd);
    }

    @Override
    public void onError() {
        showToast(getString(R.string.paypsd_iputnewtip));
    }

    @Override
    public void checkOriginal() {
        // Reads the three fields when the password is accepted, not when the button was pressed.
        withdrawPresenter.withdraw(ViewUtil.getViewText(amountEdit), ViewUtil.getViewText(zfbEdit), ViewUtil.getViewText(nameEdit));
    }

    @Override
    public void finishInput(String password) {
        payPsdPresenter.checkPayPsd(password);
    }
}
