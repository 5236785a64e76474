/*
 * Callbacks through which a presenter delivers the feedback history response or reports a failure.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IFBHistoryView extends IBaseMvpView {
    void getHistory(HttpEntity httpEntity);

    void error();
}
