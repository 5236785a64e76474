/*
 * View callback that receives the server's answer for a scanned code.
 */
package cn.com.melvelio.shellpublic.module.scan;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IScanCodeView extends IBaseMvpView {

    void scanCode(String module, String message);
}
