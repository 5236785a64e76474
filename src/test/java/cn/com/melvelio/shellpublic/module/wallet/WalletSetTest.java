package cn.com.melvelio.shellpublic.module.wallet;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.module.wallet.getpaypsd.GetPayPsdActivity;
import cn.com.melvelio.shellpublic.module.wallet.paypsdfirst.PayPsdFirstActivity;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.PayPsdOldActivity;

/** G6 wallet settings: change and reset, or the first setup while no pay password is set. */
public class WalletSetTest extends WalletTestCase {

    @Test
    public void changeAndResetLeadToTheFirstSetupUntilAPayPasswordIsSet() {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.settingIv);
        WalletSetActivity set = startNext(WalletSetActivity.class);
        click(set, R.id.updateLayout);
        startNext(PayPsdFirstActivity.class);
        click(set, R.id.getLayout);
        startNext(PayPsdFirstActivity.class);

        payPasswordSetEarlier();
        click(set, R.id.updateLayout);
        startNext(PayPsdOldActivity.class);
        click(set, R.id.getLayout);
        startNext(GetPayPsdActivity.class);
    }
}
