/*
 * View side of the resume load: receives the parsed resume plus the base dialog and toast calls.
 */
package cn.com.melvelio.shellpublic.module.getresume;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;

public interface IGetResumeView extends IBaseMvpView {
    void getResume(ResumeModel resumeModel);
}
