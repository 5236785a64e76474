/*
 * Requests feedback history, either the whole list or one thread's chat, by page.
 */
package cn.com.melvelio.shellpublic.module.feedback;

public interface FBHistoryPresenter {

    void getHistory(int page);

    void getHistory(String feedbackId, int page);

}
