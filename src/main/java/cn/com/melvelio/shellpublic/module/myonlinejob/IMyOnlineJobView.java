/*
 * Callbacks by which a screen receives one loaded page of jobs or a failure.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IMyOnlineJobView extends IBaseMvpView {

    void getList(HttpEntity httpEntity);

    void error();
}
