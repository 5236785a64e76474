/*
 * View callback for when the current payment password passes the server check.
 */
package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPayPsdOldView extends IBaseMvpView {
    void checkOriginal();
}
