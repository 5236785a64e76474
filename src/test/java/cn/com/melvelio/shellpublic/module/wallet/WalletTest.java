/*
 * Opens the wallet as a user would and checks the balance, the four bill tabs with their rows, and
 * the bill detail screen. Bill rows arrive asynchronously, so each list is read through rows,
 * which lays the tab's list out at a fixed size, and is polled until it has the expected count.
 * The set-password prompt appears while no pay password is set, and reopening the wallet must not
 * show a new one.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The wallet's balance and bills per tab with the one-time pay password prompt, and a bill's detail. */
public class WalletTest extends WalletTestCase {

    @Test
    public void walletShowsBalanceAndEachBillTypeOnItsTabAndAsksOnceForAPayPassword() {
        WalletActivity wallet = openWallet();
        assertEquals("200.00", text(wallet, R.id.amountTv));
        TabLayout tabs = wallet.findViewById(R.id.mTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("全部", "充值", "提现", "工资发放"), titles);
        // Polls until tab 0 holds all three bills, because they load from the server after the
        // wallet opens.
        waitUntil(() -> rows(wallet, 0).size() == 3);
        assertEquals(Arrays.asList("充值 +40.00", "提现 -200.00", "工资发放 +360.00"), rows(wallet, 0));
        // Index 0 is an unused placeholder, so each tab number from 1 to 3 indexes its only
        // expected row.
        String[] only = {null, "充值 +40.00", "提现 -200.00", "工资发放 +360.00"};
        shown(wallet);
        // TabLayout's first child is the strip that holds one view per tab, in tab order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int t = 1; t < 4; t++) {
            TextView title = textView(strip.getChildAt(t), titles.get(t));
            // The tab view must be at least as wide as its measured title, so the title is not cut
            // off.
            assertTrue(titles.get(t), title.getWidth() >= title.getPaint().measureText(titles.get(t)));
            strip.getChildAt(t).performClick();
            // A final copy of t for the lambda below.
            int tab = t;
            waitUntil(() -> rows(wallet, tab).size() == 1);
            assertEquals(only[t], rows(wallet, t).get(0));
        }

        Dialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("为保障资金安全，提现前请先设置支付密码", dialogMessage());
        prompt.findViewById(cn.com.melvelio.commonlibrary.R.id.dialogutil_cancelTv).performClick();
        wallet.finish();
        walletFromMine();
        // After cancelling, closing the wallet and opening it again, the latest dialog is still
        // the same one, so no second prompt was created.
        assertSame(prompt, latestDialog());
    }

    @Test
    public void aBillTabThatCannotLoadStopsSpinning() {
        WalletActivity wallet = openWallet();
        // With the server stopped, loading tab 3 fails; the finally block starts a new server so
        // the field holds a running one even if the wait throws.
        server.stop();
        try {
            shown(wallet);
            ViewGroup strip = (ViewGroup) ((TabLayout) wallet.findViewById(R.id.mTabLayout)).getChildAt(0);
            strip.getChildAt(3).performClick();
            // The tag under which the ViewPager adapter registers the fragment at position 3:
            // "android:switcher:" + pager id + ":" + position.
            String tag = "android:switcher:" + R.id.mViewPager + ":" + 3;
            waitUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag(tag) != null);
            SwipeRefreshLayout refresh = wallet.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.refreshLayout);
            // The spinner must stop even though the load failed.
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void eachBillOpensItsDetailWithTypeSignOrderAndStatus() {
        // Marks a pay password as set locally, so the wallet does not raise the prompt it shows
        // when none is set.
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        waitUntil(() -> rows(wallet, 0).size() == 3);
        String[] expected = {"充值 +40.00 C202506080001", "提现 -200.00 W202506060001", "工资发放 +360.00 S202506050001"};
        for (int i = 0; i < 3; i++) {
            list(wallet, 0).getChildAt(i).performClick();
            BillDetailActivity detail = startNext(BillDetailActivity.class);
            // Each row, in list order, must open a detail screen showing the matching type, signed
            // amount and order number, joined by spaces.
            assertEquals(expected[i], text(detail, R.id.typeTv) + " " + text(detail, R.id.amountTv) + " "
                    + text(detail, R.id.orderNoTv));
            assertEquals("已到账", text(detail, R.id.statusTv));
        }
    }
}
