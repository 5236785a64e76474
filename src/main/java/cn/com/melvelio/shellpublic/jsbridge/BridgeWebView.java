package cn.com.melvelio.shellpublic.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with the app's JS bridge. The page and the app exchange JSON messages:
 * <ul>
 * <li>a call: {handlerName, data, callbackId}; callbackId is present when the caller wants an answer;</li>
 * <li>an answer: {responseId, responseData}, where responseId is the callbackId of the call.</li>
 * </ul>
 * The page queues its messages and signals the app by loading {@code yy://__QUEUE_MESSAGE__/}; the
 * app then asks for the queue ({@code WebViewJavascriptBridge._fetchQueue()}) and the page hands it
 * over as {@code yy://return/_fetchQueue/<url-encoded JSON array>} (see BridgeWebViewClient).
 * Messages to the page go through {@code WebViewJavascriptBridge._handleMessageFromNative('<json>')}.
 * The page side is the asset WebViewJavascriptBridge.js, injected when a page finishes loading.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String RETURN_PREFIX = SCHEME + "return/";
    static final String FETCH_QUEUE = "_fetchQueue";

    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    /**
     * The %s sits inside single quotes, so the JSON must pass through escapeForPage before it is
     * put here.
     */
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /** Handlers the page can call, by name. */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /** Callbacks of the app's own calls, waiting for the page's answer, by callbackId. */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Only ever incremented. Together with the timestamp it keeps this view's callback ids
     * distinct.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 桥接依赖页面脚本
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Registers a handler the page calls by name; a later registration under the same name
     * replaces the earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and any handler registered earlier under that name stays in
        // place.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls a handler the page registered; the page's answer is passed to the callback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            // For example, the third call gives JAVA_CB_3_ followed by the current milliseconds.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            // The callback is removed when its answer arrives. A callback the page never answers
            // stays in the map.
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        dispatchToPage(message);
    }

    /**
     * The page signalled queued messages: ask it for the queue.
     */
    void flushMessageQueue() {
        loadJavascript(JS_FETCH_QUEUE);
    }

    /**
     * Handles {@code yy://return/<function>/<url-encoded data>}; only the queue handed over by
     * _fetchQueue is expected.
     */
    void handleReturnData(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        // A URL with no slash after the function name carries empty data, and handleQueue drops
        // it.
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        if (FETCH_QUEUE.equals(function)) {
            // decode returns null on a malformed escape, and handleQueue ignores null.
            handleQueue(decode(data));
        }
    }

    /**
     * Delivers every message of the page's queue (a JSON array): answers go to the waiting
     * callbacks, calls to the registered handlers.
     */
    void handleQueue(String queueJson) {
        if (queueJson == null || queueJson.trim().isEmpty()) {
            return;
        }
        JSONArray messages;
        try {
            // Text that is not a JSON array throws, and the whole queue is dropped. A null result
            // is dropped as well.
            messages = JSON.parseArray(queueJson);
        } catch (RuntimeException e) {
            // 页面传来的不是消息数组
            e.printStackTrace();
            return;
        }
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message == null) {
                continue;
            }
            String responseId = message.getString("responseId");
            // An entry with a responseId counts only as an answer, even if it also names a
            // handler.
            if (responseId != null && !responseId.isEmpty()) {
                // remove, not get, so each callback fires at most once. An unknown or repeated
                // responseId is dropped.
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(asText(message.get("responseData")));
                }
                continue;
            }
            BridgeHandler handler = messageHandlers.get(message.getString("handlerName"));
            if (handler == null) {
                // 未注册的方法不处理
                continue;
            }
            final String callbackId = message.getString("callbackId");
            CallBackFunction answer;
            // Without a callbackId the handler still gets a callback. That callback does nothing,
            // so a handler may always call it.
            if (callbackId != null && !callbackId.isEmpty()) {
                answer = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        // This can be called from any thread, because loadJavascript moves the
                        // script onto the UI thread.
                        dispatchToPage(response);
                    }
                };
            } else {
                answer = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                };
            }
            handler.handler(asText(message.get("data")), answer);
        }
    }

    private void dispatchToPage(JSONObject message) {
        loadJavascript(String.format(JS_HANDLE_MESSAGE, escapeForPage(message.toJSONString())));
    }

    /**
     * WebView calls must run on the UI thread; answers may come from other threads.
     */
    void loadJavascript(final String script) {
        // On the UI thread the script runs at once. Otherwise post queues it to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    /**
     * Data the page sent as a string stays as is; objects and arrays are passed on as their JSON
     * text.
     */
    private static String asText(Object value) {
        if (value == null) {
            return null;
        }
        // For example, the string abc stays abc, the object {"a":1} becomes the text {"a":1}, and
        // the number 5 becomes "5".
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    /**
     * Makes a JSON text safe inside a single-quoted JS string of a javascript: URL (the URL is
     * percent-decoded before it runs, hence the %25).
     */
    static String escapeForPage(String json) {
        // The 16 extra chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                // Backslash and quote are escaped so the text cannot end the JS string early; for
                // example, it's becomes it\'s. Line breaks, including U+2028 and U+2029, would end
                // the string literal.
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                // For example, 50% becomes 50%25, which the URL decoding turns back into 50%.
                case '%':
                    sb.append("%25");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private static String decode(String data) {
        try {
            // A + decodes to a space. A malformed % sequence throws IllegalArgumentException, and
            // null is returned.
            return URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
