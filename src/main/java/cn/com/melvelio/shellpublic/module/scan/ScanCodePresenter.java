/*
 * Presenter contract that takes the decoded code text for a server lookup.
 */
package cn.com.melvelio.shellpublic.module.scan;

public interface ScanCodePresenter {
    void scanCode(String result);
}
