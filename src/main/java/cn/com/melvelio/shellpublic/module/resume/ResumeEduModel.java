/*
 * Serializable bean for one education entry with qualification, school, enrollment year and
 * profession. All four are strings that stay null until set, and there are only accessors.
 */
package cn.com.melvelio.shellpublic.module.resume;

import java.io.Serializable;

/**
 * One education entry; ResumeModel.educations holds a JSON array of these.
 */
public class ResumeEduModel implements Serializable {

    //学历, R.array.education 中的序号(从1开始)
    private String qualification;
    private String school;
    //入学年份
    private String enrollmentDate;
    private String profession;

    /**
     * Returns the 1-based index as text, so "1" names the first item of R.array.education, which
     * is element 0 of that array.
     */
    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * Returns the year as text, so it is not parsed or checked here.
     */
    public String getEnrollmentDate() {
        return enrollmentDate;
    }

    public void setEnrollmentDate(String enrollmentDate) {
        this.enrollmentDate = enrollmentDate;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
