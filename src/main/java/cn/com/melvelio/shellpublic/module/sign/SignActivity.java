/*
 * Hosts two fragments in one container and switches between them by tab. initData finds or creates
 * both fragments, initWidget selects the first, and clicks on the two tab views call switchTab.
 * The arrays fragments, tags and tabs are parallel by index, with 0 for scanning and 1 for the
 * code. currentIndex records which fragment is shown, so a repeated click on the same tab does
 * nothing.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 签到: two tabs, scanning the employer's QR code (SignScanFragement, shown first; the caller has
 * checked the camera permission) and typing the sign-in code (SignCodeFragement). Either fragment
 * closes this screen after a successful sign-in.
 */
public class SignActivity extends BaseSwipeBackActivity {
    /**
     * These tags are used when adding the fragments and when looking them up again after
     * re-creation. Both uses must keep the same strings, or duplicate fragments would be added.
     */
    private static final String TAG_SCAN = "signScanFragement";
    private static final String TAG_CODE = "signCodeFragement";

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.scanTv)
    private TextView scanTv;
    @BindView(click = true, id = R.id.codeTv)
    private TextView codeTv;

    private Fragment[] fragments;
    private String[] tags = {TAG_SCAN, TAG_CODE};
    private TextView[] tabs;
    /**
     * Starts at -1, which matches no tab, so the first switchTab(0) is never skipped by the early
     * return.
     */
    private int currentIndex = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    public void initData() {
        super.initData();
        // After a re-creation the fragment manager already holds the fragments.
        FragmentManager fm = getFragmentManager();
        Fragment scanFragement = fm.findFragmentByTag(TAG_SCAN);
        Fragment codeFragement = fm.findFragmentByTag(TAG_CODE);
        // The order must match tags and tabs: index 0 is scanning and index 1 is the code.
        fragments = new Fragment[]{
                scanFragement != null ? scanFragement : new SignScanFragement(),
                codeFragement != null ? codeFragement : new SignCodeFragement()};
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tabs = new TextView[]{scanTv, codeTv};
        // switchTab reads fragments, so this relies on initData having filled them before this
        // runs.
        switchTab(0);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.scanTv:
                switchTab(0);
                break;
            case R.id.codeTv:
                switchTab(1);
                break;
        }
    }

    /**
     * Shows the tab's fragment (added on first use) and hides the other one.
     */
    private void switchTab(int index) {
        // Skips the transaction when the tab is already shown, so repeated clicks do not rebuild
        // anything.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction trx = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // A fragment restored by the manager is already added, so it is shown instead of
                // being added a second time.
                if (fragments[i].isAdded()) {
                    trx.show(fragments[i]);
                } else {
                    // Adds the fragment with its tag so that findFragmentByTag in initData can
                    // find it after re-creation.
                    trx.add(R.id.fragment_container, fragments[i], tags[i]);
                }
            } else if (fragments[i].isAdded()) {
                // The other fragment is hidden, not removed, so its state survives switching back.
                // A fragment that was never added is left alone.
                trx.hide(fragments[i]);
            }
            // Marks only the chosen tab view as selected, so its selector drawable shows which tab
            // is current.
            tabs[i].setSelected(i == index);
        }
        // Does not throw if the state was already saved, but the change may then be lost on
        // restore.
        trx.commitAllowingStateLoss();
        currentIndex = index;
    }
}
