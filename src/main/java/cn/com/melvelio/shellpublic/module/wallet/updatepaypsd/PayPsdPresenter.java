package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

/**
 * des:支付密码表现层接口
 */
public interface PayPsdPresenter {
    /**
     * 检查原始密码
     *
     * @param pwd 原始密码
     */
    void checkPayPsd(String pwd);


    /**
     * 设置支付密码
     *
     * @param oldPwd 原始密码
     * @param newPwd 新密码
     */
    void setPayPsd(String oldPwd, String newPwd);

    /**
     * 重置支付密码
     *
     * @param verifyCode 验证码
     * @param pwd        新密码
     */
    void getPayPsd(String verifyCode, String pwd);


}
