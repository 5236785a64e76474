/*
 * Contract for a handler that receives a data string and answers through the CallBackFunction
 * passed with it.
 */
package cn.com.melvelio.shellpublic.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
