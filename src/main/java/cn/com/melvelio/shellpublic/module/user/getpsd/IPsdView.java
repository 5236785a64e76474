/*
 * Callback through which the password presenter reports a successful request.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPsdView extends IBaseMvpView {

    void success();

}
