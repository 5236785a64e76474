/*
 * Carries the server's verdict on the user's resume: whether it is complete and how far it is
 * filled in.
 */
package cn.com.melvelio.shellpublic.module.getresume;

import java.io.Serializable;

/**
 * Result of the resume completeness check.
 */
public class JudgeResumeModel implements Serializable {

    //简历是否完整
    private boolean complete;
    //完成度 0-100
    private int completedPercent;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Returned as stored; nothing here keeps it within 0 to 100.
     */
    public int getCompletedPercent() {
        return completedPercent;
    }

    public void setCompletedPercent(int completedPercent) {
        this.completedPercent = completedPercent;
    }
}
