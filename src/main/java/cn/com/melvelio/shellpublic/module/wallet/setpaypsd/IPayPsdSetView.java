/*
 * Callback through which a presenter tells its view that a pay-password save succeeded.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPayPsdSetView extends IBaseMvpView {

    void saveSuccess();
}
