// Stand-in for KJFrame's HttpConfig, written from this app's calls: HttpUtil sets the static
// TIMEOUT and hands an instance to KJHttp.setConfig.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Connect/read/write timeout of every request in milliseconds; read by KJHttp at request time. */
    public static int TIMEOUT = 10 * 1000;
}
