/*
 * View callback the presenter fires after a payment password change or reset succeeds.
 */
package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPayPsdView extends IBaseMvpView {
    void updatePsd();

}
