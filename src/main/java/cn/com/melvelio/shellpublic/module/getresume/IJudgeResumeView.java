/*
 * View side that receives whether the resume is complete and its completion percentage.
 */
package cn.com.melvelio.shellpublic.module.getresume;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IJudgeResumeView extends IBaseMvpView {
    void resumeCompleteJudge(boolean isComplete, int completePercent);
}
