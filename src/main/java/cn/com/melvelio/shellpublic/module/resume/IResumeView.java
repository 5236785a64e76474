/*
 * View callback that a resume-saving presenter calls after a successful update.
 */
package cn.com.melvelio.shellpublic.module.resume;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IResumeView extends IBaseMvpView {
    void saveSuccess();

}
