/*
 * Contract for requesting one page of the collect list by number.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

public interface MyCollectPresenter {
    void getList(int pageNo);
}
