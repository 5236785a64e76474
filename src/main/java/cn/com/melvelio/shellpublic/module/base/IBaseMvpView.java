/*
 * View-side contract through which presenters show messages and show or hide a loading dialog.
 */
package cn.com.melvelio.shellpublic.module.base;

public interface IBaseMvpView {

    /**
     * 显示吐司消息
     */
    void showToast(String msg);

    /**
     * 显示加载框
     */
    void showProgressDialog();

    /**
     * 隐藏加载框
     */
    void dismissProgressDialog();

}
