// Stand-in for KJFrame's KJHttp, written from this app's calls (HttpUtil, DoHttp, BasePresenter):
// JSON POST requests on OkHttp's background threads with the result delivered on the main thread,
// and cancelling by URL.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class KJHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // One client (one dispatcher) per KJHttp, so cancel(url) sees every call this instance started.
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpConfig config;

    /** Keeps the config; the timeout used is HttpConfig's static TIMEOUT, read at each request. */
    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    /** Same as jsonPost(url, params, true, callback). */
    public void jsonPost(String url, HttpParams params, HttpCallBack callback) {
        jsonPost(url, params, true, callback);
    }

    /**
     * POSTs params' JSON body with its headers to url. The request is tagged with its URL for
     * cancel(url). useCache is accepted for the callers' sake; responses are not cached.
     */
    public void jsonPost(String url, HttpParams params, boolean useCache, final HttpCallBack callback) {
        String json = params.getJsonParams() == null ? "" : params.getJsonParams();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .tag(url)
                .post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        long timeout = HttpConfig.TIMEOUT;
        OkHttpClient timedClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        timedClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    deliverFailure(call, callback, -1, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } else {
                    String message = response.message();
                    if (message == null || message.isEmpty()) {
                        message = "HTTP " + response.code();
                    }
                    deliverFailure(call, callback, response.code(), message);
                }
            }
        });
    }

    /** Cancels the queued and running requests to url; their callbacks are not called. */
    public void cancel(String url) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void deliverFailure(Call call, final HttpCallBack callback, final int code, final String message) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }

    private void deliver(final Call call, final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    result.run();
                }
            }
        });
    }
}
