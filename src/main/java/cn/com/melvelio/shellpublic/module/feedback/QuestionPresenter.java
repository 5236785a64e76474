/*
 * Contract for requesting one page of the question list by page number, counting from 1.
 */
package cn.com.melvelio.shellpublic.module.feedback;

public interface QuestionPresenter {
    void getList(int page);
}
