/*
 * Two news requests: a fixed short home list and a paged list.
 */
package cn.com.melvelio.shellpublic.module.main.home;

public interface InfoPresenter {

    void getHomeList();

    void getList(int page);
}
