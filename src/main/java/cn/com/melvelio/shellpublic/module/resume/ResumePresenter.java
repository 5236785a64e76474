/*
 * Contract for submitting an edited resume model to be saved.
 */
package cn.com.melvelio.shellpublic.module.resume;

public interface ResumePresenter {
    void updateResume(ResumeModel resumeModel);
}
