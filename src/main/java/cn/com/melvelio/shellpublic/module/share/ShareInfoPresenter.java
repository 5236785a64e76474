/*
 * Declares fetching share details by code, optionally overriding the link.
 */
package cn.com.melvelio.shellpublic.module.share;

/***
 * 功能:分享
 */

public interface ShareInfoPresenter {
    void getShare(String shareCode);
    void getShare(String shareCode, String url);
}
