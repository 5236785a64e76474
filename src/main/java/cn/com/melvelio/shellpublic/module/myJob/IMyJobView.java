/*
 * Callbacks a presenter invokes on the job list: page loaded, load failed, status changed.
 */
package cn.com.melvelio.shellpublic.module.myJob;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IMyJobView extends IBaseMvpView {
    void getList(HttpEntity httpEntity);

    void error();

    void updateSuccess();

}
