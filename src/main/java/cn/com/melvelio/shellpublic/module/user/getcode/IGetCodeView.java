/*
 * Callbacks through which the code presenter reports request results and read SMS text.
 */
package cn.com.melvelio.shellpublic.module.user.getcode;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IGetCodeView extends IBaseMvpView {

    void getValidateCodeSuccess();

    void getValidateCodeFail(int errorCode);

    void onReceived(String message);
}
