/*
 * Declares the two login requests and the toggle between the quick and account forms.
 */
package cn.com.melvelio.shellpublic.module.user.login;

/**
 * 描述  登录的接口类
 */
public interface LoginPresenter {

    void aLogin(String telephone, String password);//账号登录

    void qLogin(String telephone, String validateCode);//快捷登录

    void changeLoginType(boolean aLogin);//切换登录
}
