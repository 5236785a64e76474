/*
 * Checks where the wallet settings lead depending on whether a pay password is set locally, and
 * that the setup screen restores its first step after being recreated. The change and reset rows
 * open the first-time setup until payPasswordSetEarlier marks a password as set; after that, the
 * same rows open the old-password and SMS-reset screens.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import static org.junit.Assert.assertFalse;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.melvelio.shellpublic.module.wallet.getpaypsd.GetPayPsdActivity;
import cn.com.melvelio.shellpublic.module.wallet.paypsdfirst.PayPsdFirstActivity;
import cn.com.melvelio.shellpublic.module.wallet.setpaypsd.SetPayPsdActivity;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.PayPsdOldActivity;

/** Wallet settings: change and reset, or the first setup while no pay password is set. */
public class WalletSetTest extends WalletTestCase {

    @Test
    public void theSetupComesBackAtStepOneAfterARotation() {
        ActivityController<SetPayPsdActivity> setup = Robolectric.buildActivity(SetPayPsdActivity.class).setup();
        // Moves to step 1, then recreates the activity as a rotation would; the fragment tagged
        // for step 1 must be showing again afterwards.
        setup.get().step(1);
        setup.recreate();
        assertFalse(setup.get().getFragmentManager().findFragmentByTag("payPsdStep1Fragment").isHidden());
    }

    @Test
    public void changeAndResetLeadToTheFirstSetupUntilAPayPasswordIsSet() {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.settingIv);
        WalletSetActivity set = startNext(WalletSetActivity.class);
        click(set, R.id.updateLayout);
        startNext(PayPsdFirstActivity.class);
        click(set, R.id.getLayout);
        startNext(PayPsdFirstActivity.class);

        // Only the local flag changes, and the settings screen is not reopened, so the screen it
        // leads to depends on the flag's value at click time.
        payPasswordSetEarlier();
        click(set, R.id.updateLayout);
        startNext(PayPsdOldActivity.class);
        click(set, R.id.getLayout);
        startNext(GetPayPsdActivity.class);
    }
}
