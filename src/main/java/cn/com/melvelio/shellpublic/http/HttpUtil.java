/*
 * Holds one shared KJHttp client and one KJBitmap loader, and sets a 20 000 millisecond timeout
 * once when the class loads.
 */
package cn.com.melvelio.shellpublic.http;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;

public class HttpUtil {
    public static KJHttp kjh = new KJHttp();
    public final static KJBitmap kjb = new KJBitmap();

    static {
        HttpConfig httpConfig = new HttpConfig();
        HttpConfig.TIMEOUT = 20 * 1000;
        kjh.setConfig(httpConfig);
    }
}
