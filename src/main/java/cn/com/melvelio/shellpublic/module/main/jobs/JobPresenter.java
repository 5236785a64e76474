/*
 * Operations that each load one page of jobs, selected by filter values, page number alone, a
 * numeric type, or a search keyword.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

public interface JobPresenter {
    void getList(String area, String jobType, String sort, String special, int pageNo);

    void getList(int pageNo);

    void getOtherList(int type, int pageNo);

    void getOtherList(int pageNo);

    void getSearchList(String keyword, int pageNo);

}
