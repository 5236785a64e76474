/*
 * Contract for fetching region data and several dictionary lists from the server.
 */
package cn.com.melvelio.shellpublic.module.getdata;

public interface GetDataPresenter {
    void getAreaData();

    void getTypeData();

    void getJobTime();

    void getJobClass();

    void getPayType();

    void getOnlineJobType();
}
