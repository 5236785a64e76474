/*
 * A plain holder of two strings, the real name and the ID card number, with no checks or
 * formatting.
 */
package cn.com.melvelio.shellpublic.module.identify;

import java.io.Serializable;

/**
 * The user's last real-name identification.
 */
public class IdentifyModel implements Serializable {

    private String realName;
    private String idCard;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
