/*
 * Carries the login response fields parsed by the login presenter, which reads only the token and
 * the user id.
 */
package cn.com.melvelio.shellpublic.module.user.login;

import java.io.Serializable;

/**
 * 描述: 获取用户信息的返回model
 */
public class LoginResultModel implements Serializable {

    private String token;//用户token令牌
    /**
     * Both completeness flags start true, so a response that omits them is treated as complete.
     */
    private boolean isCompletePassword = true;//是否完善密码
    private boolean isCompleteIdentity = true;//是否完善身份
    /**
     * Must be present on success, because the presenter calls replaceAll on it to build the push
     * alias.
     */
    private String userId;//用户id

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCompletePassword() {
        return isCompletePassword;
    }

    public void setCompletePassword(boolean completePassword) {
        isCompletePassword = completePassword;
    }

    public boolean isCompleteIdentity() {
        return isCompleteIdentity;
    }

    public void setCompleteIdentity(boolean completeIdentity) {
        isCompleteIdentity = completeIdentity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
