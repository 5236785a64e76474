/*
 * Sets the first pay password on the setup screen reached from the wallet's prompt, typing it
 * twice into the same field. The first test checks the server accepts the new password and that
 * withdrawing then opens. The second test checks that withdrawing asks first, and that runs,
 * mismatched repeats and closing the screen leave nothing saved.
 */
package cn.com.melvelio.shellpublic.module.wallet.paypsdfirst;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletTestCase;
import cn.com.melvelio.shellpublic.module.wallet.updatepaypsd.UpdatePsdResultActivity;
import cn.com.melvelio.shellpublic.module.wallet.withdraw.WithdrawActivity;

/** Setting the first pay password, typed twice, from the wallet's prompt. */
public class PayPsdFirstTest extends WalletTestCase {

    @Test
    public void payPasswordSetFromThePromptIsHeldByTheServerAndOpensWithdrawing() {
        WalletActivity wallet = openWallet();
        // Confirming the prompt opens the first-time setup screen.
        latestDialog().findViewById(cn.com.melvelio.commonlibrary.R.id.dialogutil_okTv).performClick();
        PayPsdFirstActivity first = startNext(PayPsdFirstActivity.class);
        type(first, R.id.psdEdit1, "135246");
        assertEquals("请再次输入支付密码", text(first, R.id.tipTv));
        // The same six digits typed again into the same field complete the setup and open the
        // result screen.
        type(first, R.id.psdEdit1, "135246");
        awaitNext(UpdatePsdResultActivity.class);
        assertEquals(0, serverPayPsdCode("135246"));
        click(wallet, R.id.withdrawTv);
        startNext(WithdrawActivity.class);
    }

    @Test
    public void withdrawingAsksFirstAndSetupRefusesRunsAndAMismatchedRepeat() {
        WalletActivity wallet = openWallet();
        latestDialog().dismiss();
        click(wallet, R.id.withdrawTv);
        assertEquals("为保障资金安全，提现前请先设置支付密码", dialogMessage());
        latestDialog().findViewById(cn.com.melvelio.commonlibrary.R.id.dialogutil_okTv).performClick();
        PayPsdFirstActivity first = startNext(PayPsdFirstActivity.class);
        // A run of digits is refused at once, and the finish button stays hidden.
        type(first, R.id.psdEdit1, "123456");
        assertEquals("支付密码不能是连续或相同的数字", latestToast());
        assertEquals(View.GONE, first.findViewById(R.id.finishBtn).getVisibility());
        type(first, R.id.psdEdit1, "135246");
        type(first, R.id.psdEdit1, "135247");
        // A mismatched repeat shows the error, and shortening it to five digits hides the error
        // again.
        assertEquals(View.VISIBLE, first.findViewById(R.id.againErrorTv).getVisibility());
        type(first, R.id.psdEdit1, "13524");
        assertEquals(View.INVISIBLE, first.findViewById(R.id.againErrorTv).getVisibility());
        click(first, R.id.closeIv);
        // Closing returns to the first entry and its original tip, with the finish button still
        // hidden.
        assertEquals("请输入6位数字支付密码", text(first, R.id.tipTv));
        assertEquals(View.GONE, first.findViewById(R.id.finishBtn).getVisibility());
        // Idling lets any save reach the server, which must still reject 135246, answering 10011.
        idleFor(300);
        assertEquals(10011, serverPayPsdCode("135246"));
    }
}
