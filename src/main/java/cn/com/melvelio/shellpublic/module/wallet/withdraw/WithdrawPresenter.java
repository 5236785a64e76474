/*
 * Contract for sending a withdrawal of an amount to a named account.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

/**
 * des:提现
 */
public interface WithdrawPresenter {
    void withdraw(String amount, String account, String realName);
}
