/*
 * Asks the server whether a newer app version is available.
 */
package cn.com.melvelio.shellpublic.module.update;

public interface UpdatePresenter {

    public void checkUpdate();

}
