/*
 * Receives one request outcome: a parsed HttpEntity on success, or a message on failure.
 */
package cn.com.melvelio.shellpublic.http;

public interface MyHttpCallBack {
    void success(HttpEntity t);
    void fail(String strMsg);

}
