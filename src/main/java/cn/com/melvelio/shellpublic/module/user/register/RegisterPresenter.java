/*
 * Contract for registering a phone account and for setting the user's role.
 */
package cn.com.melvelio.shellpublic.module.user.register;

public interface RegisterPresenter {

    void register(String telephone, String password, String verifyCode);

    void setRole(String identity);
}
