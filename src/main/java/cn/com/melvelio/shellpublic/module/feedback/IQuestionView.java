/*
 * Callbacks through which QuestionPresenterImpl delivers one page of questions or reports that
 * loading failed.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IQuestionView  extends IBaseMvpView {
    void getList(HttpEntity httpEntity);

    void error();
}
