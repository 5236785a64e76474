/*
 * Contract for requesting one page of wallet entries by type.
 */
package cn.com.melvelio.shellpublic.module.wallet;

public interface WalletListPresenter {
    void getList(String type, int pageNo);
}
