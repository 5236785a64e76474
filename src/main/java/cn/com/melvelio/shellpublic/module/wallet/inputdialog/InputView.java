/*
 * Callback through which the password dialog delivers a completed password entry.
 */
package cn.com.melvelio.shellpublic.module.wallet.inputdialog;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface InputView extends IBaseMvpView{

    void finishInput(String pwd);


}
