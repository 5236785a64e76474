/*
 * Requests one page of sign-in records for a part-time id.
 */
package cn.com.melvelio.shellpublic.module.sign;

public interface SignRecordPresenter {
    public void getList(String parttimeId, int pageIndex);
}
