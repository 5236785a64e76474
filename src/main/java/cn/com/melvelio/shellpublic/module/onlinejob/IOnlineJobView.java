/*
 * Callbacks for the online job list screen: a page of results, or a failed request.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/**
 * 描述：兼职-灵活用工列表
 */

public interface IOnlineJobView extends IBaseMvpView {
    void getList(HttpEntity httpEntity);
    void error();
}
