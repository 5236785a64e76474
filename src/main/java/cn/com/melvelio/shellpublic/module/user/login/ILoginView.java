package cn.com.melvelio.shellpublic.module.user.login;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/**
 * 描述: 登录的view层接口
 */
public interface ILoginView extends IBaseMvpView {

    /**
     * 设置快捷登录
     */
    void setQLogin();

    /**
     * 设置账号登录
     */
    void setALogin();

    /**
     * 登录成功
     */
    void loginSuccess();
}
