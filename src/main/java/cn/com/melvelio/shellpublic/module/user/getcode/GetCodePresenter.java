package cn.com.melvelio.shellpublic.module.user.getcode;

/**
 * Presenter that requests an SMS verification code for a phone number; the business type tells the
 * server which flow the code is for.
 */
public interface GetCodePresenter {
    /**
     * 获取验证码
     *
     * @param telephone    手机号码
     * @param businessType 验证码类型，3为重置登录密码
     */
    void getValidateCode(String telephone, String businessType);
}
