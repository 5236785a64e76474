/*
 * Serializable holder for the platform's contact details (QQ, telephone, mail) and a compareTime.
 * fastjson fills it through its setters from the company-info response, matching JSON keys to
 * property names. CommonPresenterImpl then saves it into CompanyConfig.
 */
package cn.com.melvelio.shellpublic.module.common;

import java.io.Serializable;

public class MyCompanyModel implements Serializable {

    private String platformQq;
    private String platformTelephone;
    private String platformMail;
    /**
     * Stays 0 when the response has no compareTime field.
     */
    private long compareTime;

    public String getPlatformQq() {
        return platformQq;
    }

    public void setPlatformQq(String platformQq) {
        this.platformQq = platformQq;
    }

    public String getPlatformTelephone() {
        return platformTelephone;
    }

    public void setPlatformTelephone(String platformTelephone) {
        this.platformTelephone = platformTelephone;
    }

    public String getPlatformMail() {
        return platformMail;
    }

    public void setPlatformMail(String platformMail) {
        this.platformMail = platformMail;
    }

    public long getCompareTime() {
        return compareTime;
    }

    public void setCompareTime(long compareTime) {
        this.compareTime = compareTime;
    }
}
