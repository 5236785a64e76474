/*
 * View callback fired when a withdrawal request comes back with success.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IWithDrawView extends IBaseMvpView {
    void success();
}
