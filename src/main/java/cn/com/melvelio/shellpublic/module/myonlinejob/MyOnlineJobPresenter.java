/*
 * Contract for requesting one page of jobs for a given tab.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

public interface MyOnlineJobPresenter {

    void getList(String queryTab, int pageIndex);
}
