/*
 * Contract for a presenter that checks resume completeness.
 */
package cn.com.melvelio.shellpublic.module.getresume;

public interface JudgeResumePresenter {
    void resumeCompleteJudge();
}
