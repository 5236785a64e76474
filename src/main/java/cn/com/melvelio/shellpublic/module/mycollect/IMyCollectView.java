/*
 * View callbacks for the collect-list request: getList gets the raw response, error follows any
 * failure.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IMyCollectView extends IBaseMvpView{
    void getList(HttpEntity httpEntity);
    void error();
}
