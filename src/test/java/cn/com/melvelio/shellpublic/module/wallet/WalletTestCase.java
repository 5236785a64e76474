package cn.com.melvelio.shellpublic.module.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Steps shared by the wallet tests, taken the way a user takes them. */
public abstract class WalletTestCase extends AppTestCase {

    /** The seed account's pay password on the server. */
    protected static final String SEED_PAY_PSD = "135790";

    /**
     * Set by openWallet; walletFromMine clicks on it, so openWallet must have run first.
     */
    protected MainActivity main;

    /** Logs in, starts the app and opens the wallet from the Mine tab. */
    protected WalletActivity openWallet() {
        login();
        main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        return walletFromMine();
    }

    protected WalletActivity walletFromMine() {
        main.findViewById(R.id.mineWalletLayout).performClick();
        WalletActivity wallet = startNext(WalletActivity.class);
        // A filled amount means the balance has arrived from the server.
        waitUntil(() -> text(wallet, R.id.amountTv).length() > 0);
        return wallet;
    }

    /** This device already set the pay password the seed account holds. */
    protected static void payPasswordSetEarlier() {
        // Sets only the device's flag; the server already holds SEED_PAY_PSD for the seed account.
        ConfigPreferences.getInstance(app()).setPayPsd();
    }

    /** Waits for the screen the app starts next and starts it with the app's intent. */
    protected static <T extends Activity> T awaitNext(Class<T> type) {
        // One-element array because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        // Fails if the app started a different screen than the one expected.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The list of the given tab, laid out as on a screen. */
    protected static RecyclerView list(WalletActivity wallet, int tab) {
        // The list is measured and laid out by hand so the RecyclerView creates its rows; 2000 px
        // of height leaves room for every seed bill.
        RecyclerView list = wallet.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab).getView()
                .findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** "title amount" of each bill row the tab shows. */
    protected static List<String> rows(WalletActivity wallet, int tab) {
        RecyclerView list = list(wallet, tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a title view are skipped and never counted as bills.
            if (row.findViewById(R.id.tittleTv) != null) {
                out.add(text(row.findViewById(R.id.tittleTv)) + " " + text(row.findViewById(R.id.amountTv)));
            }
        }
        return out;
    }

    /** Types on the pay dialog's own keypad; '<' is its delete key. */
    protected static void keypad(Dialog payDialog, String keys) {
        ViewGroup keyboard = payDialog.findViewById(R.id.keyboardView);
        for (char k : keys.toCharArray()) {
            // '<' maps to the key labelled 删除; every other char must match a key's label exactly.
            key(keyboard, k == '<' ? "删除" : String.valueOf(k)).performClick();
        }
    }

    /** The message of the latest DialogUtil dialog, or null for other dialogs. */
    protected static String dialogMessage() {
        Dialog d = latestDialog();
        // Null both when no dialog exists and when the dialog has no DialogUtil message view.
        View message = d == null ? null : d.findViewById(cn.com.melvelio.commonlibrary.R.id.dialogutil_messageTv);
        return message == null ? null : text(message);
    }

    protected static View key(ViewGroup keyboard, String label) {
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (label.equals(text(row.getChildAt(k)))) {
                    return row.getChildAt(k);
                }
            }
        }
        // A missing key fails the test instead of being skipped.
        throw new AssertionError("no key " + label);
    }

    /** Opens the withdraw form from the wallet and fills it in. */
    protected static WithdrawActivity withdrawForm(WalletActivity wallet, String amount, String account, String name) {
        click(wallet, R.id.withdrawTv);
        WithdrawActivity form = startNext(WithdrawActivity.class);
        type(form, R.id.amountEdit, amount);
        type(form, R.id.zfbEdit, account);
        type(form, R.id.nameEdit, name);
        return form;
    }

    /** The wallet as the server now holds it. */
    protected JSONObject serverWallet() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        return server.call("/pay/order/getPayList", body).getJSONObject("data");
    }

    /** The server's answer code when the pay password is checked. */
    protected int serverPayPsdCode(String psd) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("pwd", psd);
        // The tests read 0 as the server accepting the password.
        return server.call("/user/paypassword/validatePwd", body).getIntValue("code");
    }
}
