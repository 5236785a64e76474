/*
 * Requests a page of online jobs, one job's detail, and taking a job.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

public interface OnlineJobPresenter {

    void getList(String taskType, String orderType, int pageIndex);

    void getDetail(String taskId);

    void takeOnlineJob(String taskId);

}
