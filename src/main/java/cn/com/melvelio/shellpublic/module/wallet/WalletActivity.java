/*
 * Wallet home screen showing the total balance, a tabbed pager of wallet lists, and entry points
 * to wallet settings and withdrawal. It is subscribed to EventBus from setRootView until
 * onDestroy, and the balance and the model handed to withdrawal come only from UpdateWallet
 * events. Listeners set in initWidget keep the tabs and pager in step. Both the withdrawal button
 * and a one-time prompt send users without a pay password to PayPsdFirstActivity.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.wallet.paypsdfirst.PayPsdFirstActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class WalletActivity extends BaseSwipeBackActivity {
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.settingIv)
    private ImageView settingIv;
    @BindView(id = R.id.amountTv)
    private TextView amountTv;
    @BindView(id = R.id.mTabLayout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.mViewPager)
    private ViewPager mViewPager;
    @BindView(click = true, id = R.id.withdrawTv)
    private TextView withdrawTv;

    private Context mContext;
    View myView;
    /**
     * Starting tab index; its default of 0 opens the first tab.
     */
    private int position;
    private String amount;
    private String[] tabTitle;
    private Bundle savedInstanceState;
    /**
     * Starts as an empty model, so withdrawal gets a non-null extra even before the first
     * UpdateWallet event; each such event replaces it.
     */
    private WalletDetailModel walletDetailModel = new WalletDetailModel();


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wallet);
        // The registration lasts until onDestroy; the onEventMainThread handlers receive events
        // only in that span.
        EventBus.getDefault().register(this);
        mContext = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate runs, so it is already in place for any code that
        // super.onCreate triggers.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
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
        // One tab is added for each entry of the walletTab array, and the adapter gets the same
        // titles, so tabs and pages share their titles.
        tabTitle = getResources().getStringArray(R.array.walletTab);
        for (int i = 0; i < tabTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[i]));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager.setAdapter(new WalletTabAdapter(getSupportFragmentManager(), tabTitle));

        // Pager and tab layout are both moved to position, so they start out showing the same
        // page.
        mViewPager.setCurrentItem(position);
        mTabLayout.getTabAt(position).select();
        ViewUtil.setIndicator(mTabLayout, 60, 60);

        // The prompt shows only when no pay password is set and the isDialog flag is still on;
        // setNotDialog clears the flag before the dialog shows, so it appears at most once while
        // the flag stays cleared.
        if (!ConfigPreferences.getInstance(mContext).isSetPayPsd()
                && ConfigPreferences.getInstance(mContext).isDialog()) {
            ConfigPreferences.getInstance(mContext).setNotDialog();
            DialogUtil.showConfirmDialog(mContext,
                    getString(R.string.paypsd_dialogtittle),
                    getString(R.string.paypsd_dialogcontent),
                    getString(R.string.btn_setpaypsd), R.mipmap.popup_tip,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.startActivity(mContext, PayPsdFirstActivity.class);
                        }
                    });
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Syncing runs both ways: swipes select the matching tab through this listener, and tab
        // taps move the pager through the listener below.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        mViewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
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
            case R.id.settingIv:
                ActivityUtil.startActivity(mContext, WalletSetActivity.class);
                break;
            case R.id.withdrawTv:
                // Withdrawal is blocked until a pay password exists. The same dialog as in
                // initData is shown, but without the once-only flag, so it appears on every tap.
                if (!ConfigPreferences.getInstance(mContext).isSetPayPsd()) {
                    DialogUtil.showConfirmDialog(mContext,
                            getString(R.string.paypsd_dialogtittle),
                            getString(R.string.paypsd_dialogcontent),
                            getString(R.string.btn_setpaypsd), R.mipmap.popup_tip,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtil.startActivity(mContext, PayPsdFirstActivity.class);
                                }
                            });
                } else {

                    Intent intent = new Intent(mContext, WithdrawActivity.class);
                    // Passes the latest model from UpdateWallet, or the empty initial one if no
                    // event has arrived yet.
                    intent.putExtra("walletDetailModel", walletDetailModel);
                    ActivityUtil.startActivity(mContext, intent);
                }
                break;
        }
    }

    public void onEventMainThread(PubEvent.ReturnWallet event) {

    }


    /**
     * Keeps the model for withdrawal and shows its total sum as the balance; both come from the
     * same event, so they stay consistent.
     */
    public void onEventMainThread(PubEvent.UpdateWallet event) {
        walletDetailModel = event.walletDetailModel;
        amountTv.setText(event.walletDetailModel.getTotalSum());
    }

}
