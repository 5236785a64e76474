/*
 * Contract for a presenter that loads the user's resume.
 */
package cn.com.melvelio.shellpublic.module.getresume;

public interface GetResumePresenter {
    void getResume();
}
