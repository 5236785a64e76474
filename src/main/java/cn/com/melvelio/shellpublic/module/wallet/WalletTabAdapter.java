package cn.com.melvelio.shellpublic.module.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Wallet record tabs (R.array.walletTab): one WalletDetailFragment per tab; the tab position picks
 * the bill "type" filter.
 */
public class WalletTabAdapter extends FragmentPagerAdapter {

    /**
     * Bill type filter per tab position (R.array.walletTab 全部/充值/提现/工资发放): all, then the
     * bill types 0 充值, 1 提现, 2 工资发放 as WalletAdapter and BillDetailActivity label them.
     */
    private static final String[] TYPES = {"", "0", "1", "2"};

    private String[] tabTitle;

    public WalletTabAdapter(FragmentManager fm, String[] tabTitle) {
        super(fm);
        this.tabTitle = tabTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment per call; FragmentPagerAdapter calls getItem only when it holds no
        // fragment for that position.
        WalletDetailFragment fragment = new WalletDetailFragment();
        Bundle bundle = new Bundle();
        // "" asks for all types; position stays within TYPES because getCount never exceeds its
        // length.
        bundle.putString("type", TYPES[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The shorter array wins: extra titles get no page, extra types no tab.
        return Math.min(tabTitle.length, TYPES.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // In range because getCount is at most tabTitle.length.
        return tabTitle[position];
    }

    /**
     * Pages are kept attached: a WalletDetailFragment registers with EventBus each time its view
     * is created and unregisters only in onDestroy, so its view must not be created twice.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
