/*
 * Contract for saving the pay password together with a real name and ID card number.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

public interface PayPsdSetPresenter {

    void save(String pwd, String name, String idCard);
}
