/*
 * Walks through a pay-password change from the wallet's settings button to a withdrawal. A wrong
 * old password brings up the error dialog and empties the field. The seeded password then opens
 * the new-password screen, where the same six digits are typed twice. Afterwards the server no
 * longer takes the seeded password, and a withdrawal of 20 from the 200.00 balance, confirmed with
 * the new password, leaves 180.00.
 */
package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletSetActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletTestCase;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawResultActivity;

/** Changing the pay password: the old one is checked, the new one typed twice, then it withdraws. */
public class PayPsdUpdateTest extends WalletTestCase {

    @Test
    public void changedPayPasswordReplacesTheOldOneForWithdrawing() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        click(wallet, R.id.settingIv);
        WalletSetActivity set = startNext(WalletSetActivity.class);
        click(set, R.id.updateLayout);
        PayPsdOldActivity old = startNext(PayPsdOldActivity.class);
        type(old, R.id.psdEdit1, "975310");
        waitUntil(() -> "支付密码错误，请重试".equals(dialogMessage()));
        assertEquals("", text(old, R.id.psdEdit1));
        type(old, R.id.psdEdit1, SEED_PAY_PSD);
        PayPsdNewActivity fresh = awaitNext(PayPsdNewActivity.class);
        type(fresh, R.id.psdEdit1, "864213");
        type(fresh, R.id.psdEdit1, "864213");
        UpdatePsdResultActivity result = awaitNext(UpdatePsdResultActivity.class);
        click(result, R.id.returnBtn);
        // Pressing return on the result screen also finishes the wallet settings screen left
        // behind it.
        assertTrue(set.isFinishing());
        // When asked about the seeded password, the server must now answer with code 10011.
        assertEquals(10011, serverPayPsdCode(SEED_PAY_PSD));

        WithdrawActivity form = withdrawForm(wallet, "20", "lin@example.com", "林小雨");
        click(form, R.id.withdrawBtn);
        keypad(latestDialog(), "864213");
        awaitNext(WithdrawResultActivity.class);
        assertEquals("180.00", serverWallet().getString("totalSum"));
    }
}
