/*
 * Lets the user type a new payment password twice into one input field, then sends it with the old
 * password through PayPsdPresenterImpl. The visibility of finishBtn serves as the stage flag: GONE
 * means the first entry is being typed, and VISIBLE means the confirmation. newPsd1 and newPsd2
 * hold the two entries. closeIv and back both step from the second stage to the first instead of
 * leaving. When the presenter reports success through updatePsd, the screen closes and opens the
 * result screen.
 */
package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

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
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class PayPsdNewActivity extends BaseSwipeBackActivity implements IPayPsdView {
    @BindView(id = R.id.psdEdit1)
    private PasswordInputView psdEdit1;
    @BindView(id = R.id.psdEdit2)
    private PasswordInputView psdEdit2;
    @BindView(id = R.id.tipTv)
    private TextView tipTv;
    @BindView(id = R.id.againErrorTv)
    private TextView againErrorTv;

    @BindView(id = R.id.closeIv,click = true)
    private ImageView closeIv;
    @BindView(id = R.id.finishBtn,click = true)
    private Button finishBtn;

    private PayPsdPresenterImpl payPsdPresenter;

    private Context mContext;

    /**
     * oldPsd is filled from the intent in initData. newPsd1 and newPsd2 start empty, so the length
     * checks in widgetClick and onBackPressed work before anything is typed.
     */
    private String oldPsd="";
    private String newPsd1="";
    private String newPsd2="";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_paypsdnew);
        // mContext is read in initData to build the presenter, so setRootView has to run first.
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


        oldPsd=getIntent().getStringExtra("oldPsd");

        // Uses the IPayPsdView constructor, so setPayPsd reports back to updatePsd here.
        payPsdPresenter = new PayPsdPresenterImpl(mContext, this);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        psdEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // First stage: only a full-length entry that passes StringUtil.isPayPsd moves on.
                // A full-length entry that fails keeps its text and shows a toast.
                if (finishBtn.getVisibility() == View.GONE) {
                    newPsd1 = ViewUtil.getViewText(psdEdit1);
                    if (newPsd1.length() == getResources().getInteger(R.integer.paypsd_length)) {
                        if (StringUtil.isPayPsd(newPsd1)) {
                            tipTv.setText(getString(R.string.paypsd_inputpsd2));
                            // Showing the button before clearing the field matters. setText("")
                            // fires this watcher again, and it now takes the second-stage branch,
                            // setting newPsd2 to "" instead of wiping newPsd1.
                            finishBtn.setVisibility(View.VISIBLE);
                            psdEdit1.setText("");
                        } else {
                            DialogUtil.showToast(mContext, getString(R.string.paypsd_psdtip));
                        }
                    }
                } else {
                    newPsd2 = ViewUtil.getViewText(psdEdit1);
                    if (newPsd2.length() == getResources().getInteger(R.integer.paypsd_length)) {
                        // A full-length confirmation is submitted at once when it matches. Shorter
                        // text hides the mismatch message, so the message clears as soon as a
                        // digit is deleted.
                        if (newPsd1.equals(newPsd2)) {
                            payPsdPresenter.setPayPsd(oldPsd, newPsd1);
                        } else {
                            againErrorTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        againErrorTv.setVisibility(View.INVISIBLE);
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
                // In the second stage newPsd1 is full length, so closing returns to the first
                // entry with both values and the error cleared. In the first stage it closes the
                // screen.
                if (newPsd1.length() == getResources().getInteger(R.integer.paypsd_length)) {
                    tipTv.setText(getString(R.string.paypsd_inputpsd1));
                    finishBtn.setVisibility(View.GONE);
                    againErrorTv.setVisibility(View.INVISIBLE);
                    newPsd1="";
                    newPsd2="";
                    psdEdit1.setText("");
                } else {
                    finish();
                }
                break;

            case R.id.finishBtn:
                // Resubmits only under the same condition the watcher uses: both entries full
                // length and equal.
                if (newPsd1.length() == getResources().getInteger(R.integer.paypsd_length)
                        && newPsd2.length() == getResources().getInteger(R.integer.paypsd_length)
                        && newPsd1.equals(newPsd2)) {
                    payPsdPresenter.setPayPsd( oldPsd,newPsd1);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors closeIv: back steps from the confirmation to the first entry before it leaves
        // the screen.
        if (newPsd1.length() == getResources().getInteger(R.integer.paypsd_length)) {
            tipTv.setText(getString(R.string.paypsd_inputpsd1));
            finishBtn.setVisibility(View.GONE);
            againErrorTv.setVisibility(View.INVISIBLE);
            newPsd1="";
            newPsd2="";
            psdEdit1.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void updatePsd() {
        // Reached from the success callback of PayPsdPresenterImpl.setPayPsd.
        finish();
        ActivityUtil.startActivity(mContext, UpdatePsdResultActivity.class);
    }
}
