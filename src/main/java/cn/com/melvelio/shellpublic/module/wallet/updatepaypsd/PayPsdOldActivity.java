package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.widget.PasswordInputView;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * First step of changing the pay password: the current one is checked on the server, then
 * PayPsdNewActivity takes it (extra "oldPsd") with the new one.
 */
public class PayPsdOldActivity extends BaseSwipeBackActivity implements IPayPsdOldView {
    @BindView(id = R.id.psdEdit1)
    private PasswordInputView psdEdit1;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    /**
     * Built in initData; checkPayPsd reports back through checkOriginal or the presenter's error
     * dialog.
     */
    private PayPsdPresenterImpl payPsdPresenter;

    private Context mContext;

    /**
     * The password sent for checking; the field is cleared at once so a wrong one can be retyped.
     */
    private String oldPsd = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_paypsdold);
        mContext = this;
    }

    @Override
    public void initData() {
        super.initData();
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
                // A full-length entry is sent at once; a wrong one gets the presenter's error dialog.
                String psd = ViewUtil.getViewText(psdEdit1);
                // Shorter entries wait; setText("") below calls this watcher again with an empty
                // text, which does not match the length, so nothing is sent twice.
                if (psd.length() == getResources().getInteger(R.integer.paypsd_length)) {
                    // Kept before the field is cleared, because checkOriginal needs it after the
                    // check passes.
                    oldPsd = psd;
                    psdEdit1.setText("");
                    payPsdPresenter.checkPayPsd(oldPsd);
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
        }
    }

    /**
     * Called by the presenter once the server accepts the old password.
     */
    @Override
    public void checkOriginal() {
        // Replaces this screen with the new-password step.
        Intent intent = new Intent(mContext, PayPsdNewActivity.class);
        // The field was cleared on sending, so the new-password step gets the old password only
        // through this extra.
        intent.putExtra("oldPsd", oldPsd);
        ActivityUtil.startActivity(mContext, intent);
        // Finished so that going back from the new-password step does not return here.
        finish();
    }
}
