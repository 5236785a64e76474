/*
 * Wallet settings screen with two rows that both depend on whether a pay password has been set, as
 * read from ConfigPreferences. Without one, both rows open PayPsdFirstActivity. With one,
 * updateLayout opens PayPsdOldActivity and getLayout opens GetPayPsdActivity. The screen closes
 * either from closeIv or when a ReturnWallet event arrives on EventBus, which it registers for in
 * setRootView and leaves in onDestroy.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.wallet.getpaypsd.GetPayPsdActivity;
import cn.com.melvelio.shellpublic.module.wallet.paypsdfirst.PayPsdFirstActivity;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.PayPsdOldActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class WalletSetActivity extends BaseSwipeBackActivity {

    /**
     * click = true sends taps on this view to widgetClick.
     */
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;


    @BindView(id = R.id.getLayout, click = true)
    private RelativeLayout getLayout;

    @BindView(id = R.id.updateLayout, click = true)
    private RelativeLayout updateLayout;

    private Context mContext;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_walletset);
        // Registered here and unregistered in onDestroy, so ReturnWallet can close the screen
        // while it exists.
        EventBus.getDefault().register(this);

        // Kept as a Context for ConfigPreferences and ActivityUtil calls in widgetClick.
        mContext = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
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

            case R.id.updateLayout:
                // The flag is read on every tap, so a password set in another screen takes effect
                // without reopening this one.
                if (ConfigPreferences.getInstance(mContext).isSetPayPsd()) {
                    ActivityUtil.startActivity(mContext, PayPsdOldActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, PayPsdFirstActivity.class);

                }
                break;

            // Same check as updateLayout; only the screen opened when a password exists differs.
            case R.id.getLayout:
                if (ConfigPreferences.getInstance(mContext).isSetPayPsd()) {
                    ActivityUtil.startActivity(mContext, GetPayPsdActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, PayPsdFirstActivity.class);

                }
                break;
        }
    }


    /**
     * EventBus calls this on the main thread because of its onEventMainThread name.
     */
    public void onEventMainThread(PubEvent.ReturnWallet returnWallet) {
        finish();
    }
}
