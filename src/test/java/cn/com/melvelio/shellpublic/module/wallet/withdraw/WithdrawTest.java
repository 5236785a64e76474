/*
 * Checks the withdrawal flow against a wallet seeded with a 200.00 balance and a set pay password.
 * Each successful case goes wallet, form, pay-password keypad dialog, result screen. It then reads
 * the balance both from the wallet screen and from the server. Two other cases check the amount
 * field's input filter and the order in which the form's checks refuse input, and a last one
 * checks that an emptied account takes no amount at all.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletTestCase;

/** Withdrawing: the amount rules, the form's checks and the pay password. */
public class WithdrawTest extends WalletTestCase {

    private static final String ACCOUNT = "lin@example.com";
    private static final String NAME = "林小雨";

    @Test
    public void withdrawingPartOfTheBalanceLowersItAndAddsAWithdrawalBill() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        WithdrawActivity form = withdrawForm(wallet, "50", ACCOUNT, NAME);
        // The amount field's hint shows the balance the form was opened with, 200.00.
        assertEquals("可提现余额200.00元", ((EditText) form.findViewById(R.id.amountEdit)).getHint().toString());
        // The form starts the month with three withdrawals left.
        assertEquals("本月剩余提现次数：3次", text(form, R.id.timesTv));
        assertTrue(form.findViewById(R.id.withdrawBtn).isEnabled());
        click(form, R.id.withdrawBtn);
        keypad(latestDialog(), SEED_PAY_PSD);
        WithdrawResultActivity result = awaitNext(WithdrawResultActivity.class);
        assertEquals("预计一个工作日到账，有疑问请联系客服400-000-1234", text(result, R.id.tipTv));
        // The form finishes once the result screen starts, so going back lands on the wallet.
        assertTrue(form.isFinishing());
        // The wallet screen updates after the result screen appears, hence the wait: 200.00 − 50 =
        // 150.00 on screen, with a new withdrawal bill at the top of the first list.
        waitUntil(() -> "150.00".equals(text(wallet, R.id.amountTv))
                && !rows(wallet, 0).isEmpty() && "提现 -50.00".equals(rows(wallet, 0).get(0)));
        assertEquals("150.00", serverWallet().getString("totalSum"));
    }

    @Test
    public void wrongPayPasswordIsRefusedUntilTheRightOneIsTyped() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        WithdrawActivity form = withdrawForm(wallet, "50", ACCOUNT, NAME);
        click(form, R.id.withdrawBtn);
        Dialog pay = latestDialog();
        keypad(pay, "975310");
        // A wrong password is refused in a message dialog.
        waitUntil(() -> "支付密码错误，请重试".equals(dialogMessage()));
        // Idling first gives a late screen start time to show up, so the null check means nothing
        // was started.
        idleFor(300);
        assertNull(nextStarted());
        // The server balance is still 200.00.
        assertEquals("200.00", serverWallet().getString("totalSum"));

        // The same keypad dialog still takes input after the refusal, and this time the seeded
        // password withdraws 50, taking the server balance to 150.00.
        keypad(pay, "<<<<<<<" + SEED_PAY_PSD);
        awaitNext(WithdrawResultActivity.class);
        assertEquals("150.00", serverWallet().getString("totalSum"));
    }

    @Test
    public void amountKeepsTwoDecimalsAndNeverExceedsTheBalance() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        click(wallet, R.id.withdrawTv);
        WithdrawActivity form = startNext(WithdrawActivity.class);
        EditText amount = form.findViewById(R.id.amountEdit);
        // The filter rewrites each set text: ".5" loses its leading point and becomes "5".
        amount.setText(".5");
        assertEquals("5", amount.getText().toString());
        // A third decimal is cut, giving "1.23".
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        // Digits that would pass the 200.00 balance are dropped, so "2001" stays "200".
        amount.setText("2001");
        assertEquals("200", amount.getText().toString());
        // An amount of zero leaves the withdraw button disabled.
        amount.setText("0");
        assertFalse(form.findViewById(R.id.withdrawBtn).isEnabled());
        // "All" fills in the whole balance with two decimals and enables the button.
        click(form, R.id.allTv);
        assertEquals("200.00", amount.getText().toString());
        assertTrue(form.findViewById(R.id.withdrawBtn).isEnabled());
        // A third decimal after the full balance is cut as well.
        amount.setText("200.001");
        assertEquals("200.00", amount.getText().toString());
    }

    @Test
    public void formIsRefusedInOrderBeforeThePayPasswordIsAsked() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        // The form starts with an amount but no account or real name, and the next line empties
        // the amount so that the first check fails.
        WithdrawActivity form = withdrawForm(wallet, "5", "", "");
        type(form, R.id.amountEdit, "");
        click(form, R.id.withdrawBtn);
        // An empty amount is refused with a toast.
        assertEquals("请输入提现金额", latestToast());
        type(form, R.id.amountEdit, "0.5");
        click(form, R.id.withdrawBtn);
        // An amount under 1.00 is refused in a dialog instead.
        assertEquals("单笔提现金额不能低于1.00元", dialogMessage());
        type(form, R.id.amountEdit, "5");
        click(form, R.id.withdrawBtn);
        // With a valid amount, the empty account is the next refusal, then the empty real name.
        assertEquals("请输入支付宝账号", latestToast());
        type(form, R.id.zfbEdit, ACCOUNT);
        click(form, R.id.withdrawBtn);
        assertEquals("请输入支付宝实名", latestToast());
        // The last dialog is still the minimum-amount one, so neither toast refusal opened a
        // dialog, the pay-password keypad included.
        assertEquals("单笔提现金额不能低于1.00元", dialogMessage());
    }

    @Test
    public void afterTheWholeBalanceIsWithdrawnTheEmptyAccountTakesNoAmount() {
        payPasswordSetEarlier();
        WalletActivity wallet = openWallet();
        WithdrawActivity form = withdrawForm(wallet, "", ACCOUNT, NAME);
        // "All" takes the whole 200.00, so this withdrawal empties the account.
        click(form, R.id.allTv);
        click(form, R.id.withdrawBtn);
        keypad(latestDialog(), SEED_PAY_PSD);
        awaitNext(WithdrawResultActivity.class);
        // The wallet screen reaches 0.00 only after the result screen, hence the wait.
        waitUntil(() -> "0.00".equals(text(wallet, R.id.amountTv)));

        WithdrawActivity empty = withdrawForm(wallet, "5", ACCOUNT, NAME);
        // With a zero balance, the "5" typed by the helper is refused, and "all" fills in nothing
        // either.
        assertEquals("", text(empty, R.id.amountEdit));
        click(empty, R.id.allTv);
        assertEquals("", text(empty, R.id.amountEdit));
        assertFalse(empty.findViewById(R.id.withdrawBtn).isEnabled());
        assertEquals("0.00", serverWallet().getString("totalSum"));
    }
}
