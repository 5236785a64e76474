package cn.com.melvelio.shellpublic.module.user.getpsd;

/**
 * Password operations: reset with an SMS code, verify a code, and change a password while logged
 * in.
 */
public interface PsdPresenter {
    /**
     * 重置登录密码
     *
     * @param telephone
     * @param verifyCode
     * @param newPwd1
     * @param newPwd2
     */
    void resetPsd(String telephone, String verifyCode, String newPwd1, String newPwd2);

    /**
     * 校验验证码
     *
     * @param telephone
     * @param verifyCode
     */
    void verifySMS(String telephone, String verifyCode);


    /**
     * 更新登录密码
     *
     * @param oldPwd
     * @param newPwd1
     * @param newPwd2
     */
    void updatePsd(String oldPwd, String newPwd1, String newPwd2);

}
