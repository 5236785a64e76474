/*
 * Contract for presenters that end the current user's session.
 */
package cn.com.melvelio.shellpublic.module.user.logout;

public interface LogoutPresenter {
    void logout();
}
