/*
 * Contract for sending a job submission: take id, text contents and an images string.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

public interface OnlineJobSubmitPresenter {

    void submitOnlineJob(String takeId, String contents, String images);

}
