/*
 * Single-method callback that receives a string result, which is how a BridgeHandler replies to
 * its caller.
 */
package cn.com.melvelio.shellpublic.jsbridge;

/**
 * @Describe WebView和Java交互
 *
 */
public interface CallBackFunction {
    void onCallBack(String data);

}
