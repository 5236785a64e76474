/*
 * MVP view callback that the submit presenter calls when a job submission succeeds.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IOnlineJobSubmitView extends IBaseMvpView {


    void submitSuccess();

}
