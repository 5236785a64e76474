/*
 * Defines what a job-list screen must handle: a loaded page response or a failure signal.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IJobView extends IBaseMvpView {
    void getList(HttpEntity httpEntity);

    void error();
}
