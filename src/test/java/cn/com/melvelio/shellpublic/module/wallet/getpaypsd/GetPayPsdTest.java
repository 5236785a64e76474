/*
 * Exercises the pay password reset by SMS code, both from the pay dialog's forget link and from
 * wallet settings. The first test resets the password and then uses the new one to finish the
 * withdrawal still open on the form, checking the server's balance. It also checks that destroying
 * the reset screen removes its SMS observer. The second test checks the order of the refusals:
 * missing code, wrong length, weak password, and finally a wrong code from the server.
 */
package cn.com.melvelio.shellpublic.module.wallet.getpaypsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletSetActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletTestCase;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.UpdatePsdResultActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawResultActivity;

/** Resetting a forgotten pay password with an SMS code. */
public class GetPayPsdTest extends WalletTestCase {

    @Test
    public void forgottenPayPasswordIsResetBySmsCodeAndTheNewOneWithdraws() {
        payPasswordSetEarlier();
        // Granted so the reset screen may watch incoming SMS; the observer check below depends on
        // it.
        shadowOf(app()).grantPermissions("android.permission.READ_SMS");
        WalletActivity wallet = openWallet();
        WithdrawActivity form = withdrawForm(wallet, "30", "lin@example.com", "林小雨");
        click(form, R.id.withdrawBtn);
        Dialog pay = latestDialog();
        pay.findViewById(R.id.forgetPsdTv).performClick();
        assertFalse(pay.isShowing());
        // Builds the screen from the intent the app started, through a controller, so the test can
        // later pause, stop and destroy it.
        ActivityController<GetPayPsdActivity> screen = Robolectric.buildActivity(GetPayPsdActivity.class, nextStarted()).setup();
        GetPayPsdActivity reset = screen.get();
        // Only the first three and last four digits of the phone are shown.
        assertEquals("138****0000", text(reset, R.id.phoneTv));
        click(reset, R.id.getCodeTv);
        // Waits for the server to issue a code for PHONE under "5", since it is sent
        // asynchronously.
        waitUntil(() -> BackendServer.lastCode(PHONE, "5") != null);
        type(reset, R.id.codeEdit, BackendServer.lastCode(PHONE, "5"));
        type(reset, R.id.psdEdit, "975310");
        click(reset, R.id.commitBtn);
        awaitNext(UpdatePsdResultActivity.class);
        // once the closed screen is gone, an incoming SMS no longer reaches it
        screen.pause().stop().destroy();
        // After destroy, no content observer remains registered for the SMS Uri.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());

        // The withdraw form is still open, so it is submitted again, and the new password is typed
        // on the pay dialog's keypad.
        click(form, R.id.withdrawBtn);
        keypad(latestDialog(), "975310");
        awaitNext(WithdrawResultActivity.class);
        // The wallet showed 200.00 before, so withdrawing 30 leaves 200.00 − 30 = 170.00 on the
        // server.
        assertEquals("170.00", serverWallet().getString("totalSum"));
    }

    @Test
    public void resetIsRefusedWithoutACodeWithAShortOrWeakPasswordOrAWrongCode() {
        payPasswordSetEarlier();
        shadowOf(app()).grantPermissions("android.permission.READ_SMS");
        WalletActivity wallet = openWallet();
        click(wallet, R.id.settingIv);
        click(startNext(WalletSetActivity.class), R.id.getLayout);
        GetPayPsdActivity reset = startNext(GetPayPsdActivity.class);
        type(reset, R.id.psdEdit, "975310");
        click(reset, R.id.commitBtn);
        assertEquals("请输入验证码", latestToast());
        // No code was requested in this test, so "000000" can only be wrong; the five-digit
        // password is refused first, on its length.
        type(reset, R.id.codeEdit, "000000");
        type(reset, R.id.psdEdit, "97531");
        click(reset, R.id.commitBtn);
        assertEquals("请输入6位支付密码", latestToast());
        type(reset, R.id.psdEdit, "123456");
        click(reset, R.id.commitBtn);
        assertEquals("支付密码不能是连续或相同的数字", latestToast());
        type(reset, R.id.psdEdit, "975310");
        click(reset, R.id.commitBtn);
        waitUntil(() -> "验证码错误".equals(latestToast()));
        // No screen was started after any of the refusals.
        assertNull(nextStarted());
        // The seed pay password still validates with code 0, so no refusal changed it.
        assertEquals(0, serverPayPsdCode(SEED_PAY_PSD));
    }
}
