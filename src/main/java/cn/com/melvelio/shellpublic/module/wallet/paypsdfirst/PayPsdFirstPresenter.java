/*
 * Contract for saving the newly chosen pay password.
 */
package cn.com.melvelio.shellpublic.module.wallet.paypsdfirst;

public interface PayPsdFirstPresenter {

    void save(String newPsd);
}
