/*
 * Fetches a page of jobs by type and updates one record's state.
 */
package cn.com.melvelio.shellpublic.module.myJob;

public interface MyJobPresenter {

    void getList(String type, int pageNo);

    void updateStatus(String rId, String state);

}
