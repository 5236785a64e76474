package cn.com.melvelio.shellpublic.jsbridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Web view client of the JS bridge: takes the bridge's yy:// URLs away from navigation and hands
 * them to the BridgeWebView, and injects the page side of the bridge when a page has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    /**
     * This stays null while reading fails, so a later page load tries again.
     */
    private static String bridgeScript;

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.RETURN_PREFIX)) {
            // 页面返回的消息队列
            webView.handleReturnData(url);
            return true;
        }
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            // 页面有新消息，取队列
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = loadBridgeScript(webView.getContext());
        if (script != null) {
            webView.loadJavascript("javascript:" + script);
        }
    }

    /**
     * The method is synchronized so that clients loading pages at the same time read the asset
     * once and share one cached string.
     */
    private static synchronized String loadBridgeScript(Context context) {
        if (bridgeScript == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(BRIDGE_JS);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bridgeScript;
    }
}
