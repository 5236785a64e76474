package cn.com.melvelio.shellpublic.module.myJob;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.myonlinejob.MyOnlineJobFragment;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的兼职: one MyJobFragment per status tab (R.array.screens_myjob_tabs) and a last tab with the
 * taken online tasks (MyOnlineJobFragment). Opened by the H5 bridge call "myParttime".
 */
public class MyJobActivity extends BaseSwipeBackActivity {

    /**
     * Relation status filter ("status") of the part-time tabs, in tab order: all, pending (0),
     * hired (3) with its sign-in states (5 not signed in, 6 signed in), finished (4) and settled (7).
     * Several statuses are joined with "|".
     */
    private static final String[] JOB_TYPES = {"", "0", "3|5|6", "4|7"};
    /**
     * Take-state filter ("queryTab") of the online-task tab: empty = all takes.
     */
    private static final String ONLINE_TYPE = "";

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.mTabLayout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.mViewPager)
    private ViewPager mViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_myjob);
    }

    @Override
    public void initData() {
        super.initData();
        String[] tabTitle = getResources().getStringArray(R.array.screens_myjob_tabs);
        // Every page stays alive: the pages register with EventBus when their view is created and
        // unregister only in onDestroy, so a page view must not be created twice.
        mViewPager.setOffscreenPageLimit(tabTitle.length);
        mViewPager.setAdapter(new MyJobTabAdapter(getSupportFragmentManager(), tabTitle));
        // The tabs take their titles from the adapter's getPageTitle, so the adapter must be set
        // first.
        mTabLayout.setupWithViewPager(mViewPager);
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
     * Pages: MyJobFragment for the status tabs, then MyOnlineJobFragment; both read "type".
     */
    private static class MyJobTabAdapter extends FragmentPagerAdapter {
        private final String[] tabTitle;

        MyJobTabAdapter(FragmentManager fm, String[] tabTitle) {
            super(fm);
            this.tabTitle = tabTitle;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            // Positions 0 to 3 take their filter from JOB_TYPES. Because getCount allows at most
            // JOB_TYPES.length + 1 pages, the else branch only ever serves the last position.
            if (position < JOB_TYPES.length) {
                fragment = new MyJobFragment();
                bundle.putString("type", JOB_TYPES[position]);
            } else {
                fragment = new MyOnlineJobFragment();
                bundle.putString("type", ONLINE_TYPE);
            }
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position, so the arguments must be complete here.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Caps the page count at both limits. With 5 titles and 4 status filters that gives 5
            // pages, the last one the online tab. A sixth title gets no page, and fewer titles
            // drop pages from the end.
            return Math.min(tabTitle.length, JOB_TYPES.length + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Never out of range, since getCount is never more than tabTitle.length.
            return tabTitle[position];
        }
    }
}
