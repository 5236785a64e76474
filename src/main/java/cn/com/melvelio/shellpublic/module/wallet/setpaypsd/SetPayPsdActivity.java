/*
 * Hosts the three-step pay-password wizard, keeping all step fragments in one container and
 * showing one at a time. initData creates the fragments, or on restore finds them by tag, and
 * registers itself as their step callback. initWidget attaches any fragments not yet added and
 * shows step one. The fragments call step after each successful save, which swaps the visible
 * fragment and lights the header indicators up to that step, and back returns to step one.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class SetPayPsdActivity extends BaseSwipeBackActivity implements IPayPsdStepView {
    @BindView(id = R.id.step1Tv)
    private TextView step1Tv;
    @BindView(id = R.id.step1View1)
    private TextView step1View1;
    @BindView(id = R.id.step1View2)
    private TextView step1View2;


    @BindView(id = R.id.step2Tv)
    private TextView step2Tv;
    @BindView(id = R.id.step2View1)
    private TextView step2View1;
    @BindView(id = R.id.step2View2)
    private TextView step2View2;
    @BindView(id = R.id.step2View3)
    private TextView step2View3;

    @BindView(id = R.id.step3Tv)
    private TextView step3Tv;
    @BindView(id = R.id.step3View1)
    private TextView step3View1;
    @BindView(id = R.id.step3View2)
    private TextView step3View2;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    private Context mContext;
    private Bundle savedInstanceState;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setpaypsd);
        this.mContext = this;
    }


    /**
     * Held in step order, so an index of 0, 1 or 2 picks the matching fragment in switchTab.
     */
    private Fragment[] fragments;
    /**
     * Index of the visible step; switchTab updates it and onKeyDown reads it.
     */
    private int index = 0;
    private FragmentTransaction tran;
    private PayPsdStep1Fragment payPsdStep1Fragment;
    private PayPsdStep2Fragment payPsdStep2Fragment;
    private PayPsdStep3Fragment payPsdStep3Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the field is set whenever initData reads it to choose
        // between creating and restoring fragments.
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
    }

    @Override
    public void initData() {
        super.initData();
        if (savedInstanceState == null) {
            payPsdStep1Fragment = new PayPsdStep1Fragment();
            payPsdStep1Fragment.setiPayPsdStepView(this);
            payPsdStep2Fragment = new PayPsdStep2Fragment();
            payPsdStep2Fragment.setiPayPsdStepView(this);
            payPsdStep3Fragment = new PayPsdStep3Fragment();
            payPsdStep3Fragment.setiPayPsdStepView(this);
        } else {
            FragmentManager fm = getFragmentManager();
            // Tags match those given in initWidget; a fragment not found comes back null and is
            // skipped below.
            payPsdStep1Fragment = (PayPsdStep1Fragment) fm.findFragmentByTag("payPsdStep1Fragment");
            payPsdStep2Fragment = (PayPsdStep2Fragment) fm.findFragmentByTag("payPsdStep2Fragment");
            payPsdStep3Fragment = (PayPsdStep3Fragment) fm.findFragmentByTag("payPsdStep3Fragment");
            // restored fragments lose their callback, so reattach it
            if (payPsdStep1Fragment != null)
                payPsdStep1Fragment.setiPayPsdStepView(this);
            if (payPsdStep2Fragment != null)
                payPsdStep2Fragment.setiPayPsdStepView(this);
            if (payPsdStep3Fragment != null)
                payPsdStep3Fragment.setiPayPsdStepView(this);
        }
        // With index still 0, switchTab commits nothing here, so this call only sets the step-one
        // indicators and does not touch the fragments array.
        step(index);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        fragments = new Fragment[]{payPsdStep1Fragment, payPsdStep2Fragment, payPsdStep3Fragment};
        tran = getFragmentManager()
                .beginTransaction();
        // Only fragments not yet attached are added, so restored ones are not added a second time;
        // each gets the tag that initData looks up.
        if (payPsdStep1Fragment != null && !payPsdStep1Fragment.isAdded())
            tran.add(R.id.fragment_container, payPsdStep1Fragment, "payPsdStep1Fragment");
        if (payPsdStep2Fragment != null && !payPsdStep2Fragment.isAdded())
            tran.add(R.id.fragment_container,
                    payPsdStep2Fragment, "payPsdStep2Fragment");
        if (payPsdStep3Fragment != null && !payPsdStep3Fragment.isAdded())
            tran.add(R.id.fragment_container,
                    payPsdStep3Fragment, "payPsdStep3Fragment");
        tran.hide(payPsdStep2Fragment);
        tran.hide(payPsdStep3Fragment);
        // A screen rebuilt (e.g. after a rotation) starts again at step one, which may come back
        // hidden.
        tran.show(payPsdStep1Fragment);
        tran.commit();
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

    @Override
    public void step(int index) {
        switchTab(index);
        // Indicators are cumulative: for index 1, all step-one and step-two views are selected and
        // the step-three views are not.
        step1Tv.setSelected(index >= 0);
        step1View1.setSelected(index >= 0);
        step1View2.setSelected(index >= 0);
        step2Tv.setSelected(index >= 1);
        step2View1.setSelected(index >= 1);
        step2View2.setSelected(index >= 1);
        step2View3.setSelected(index >= 1);
        step3Tv.setSelected(index >= 2);
        step3View1.setSelected(index >= 2);
        step3View2.setSelected(index >= 2);
    }

    @Override
    public String getPsd() {
        // Returns the text last copied into step one's psd1, which step two sends with the
        // identity save.
        return payPsdStep1Fragment.getPsd();
    }

    private void switchTab(int newTabIndex) {
        // Hides the current fragment and shows the new one, adding it first if it is not attached;
        // a repeat of the current index commits nothing but still stores the index.
        if (index != newTabIndex) {
            FragmentTransaction trx = getFragmentManager().beginTransaction();
            trx.hide(fragments[index]);
            if (!fragments[newTabIndex].isAdded())
                trx.add(R.id.fragment_container, fragments[newTabIndex]);
            trx.show(fragments[newTabIndex]).commit();
        }
        index = newTabIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back from step two or three returns to step one and is consumed by returning true; the
        // default back handling runs only on step one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (index != 0) {
                step(0);
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
