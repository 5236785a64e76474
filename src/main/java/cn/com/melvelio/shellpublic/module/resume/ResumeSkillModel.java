/*
 * Serializable bean for one certificate or skill, holding a name, a remark and a photo string.
 * Each field stays null until set, and there are only accessors.
 */
package cn.com.melvelio.shellpublic.module.resume;

import java.io.Serializable;

/**
 * One certificate/skill entry; ResumeModel.skills holds a JSON array of these.
 */
public class ResumeSkillModel implements Serializable {

    private String skillName;
    private String skillRemark;
    /**
     * Stored as a string like the other fields, so an entry without a photo simply leaves it null.
     */
    private String skillPhoto;

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillRemark() {
        return skillRemark;
    }

    public void setSkillRemark(String skillRemark) {
        this.skillRemark = skillRemark;
    }

    public String getSkillPhoto() {
        return skillPhoto;
    }

    public void setSkillPhoto(String skillPhoto) {
        this.skillPhoto = skillPhoto;
    }
}
