// Stand-in for the YunTongXun IM SDK's ECDevice, written from this app's calls (SDKCoreHelper,
// IMChattingHelper, SettingActivity). No vendor service is contacted: initial/login/logout report
// to the registered listeners asynchronously on the main looper, and while logged in a background
// thread polls the backend replacement (POST {"userid":...} to /ecsdk/poll every 2 s, and once right
// after login) and hands each returned entry to the OnChatReceiveListener as an ECMessage whose user
// data is {"msgId":"<id>"}.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ECDevice {

    public enum ECConnectState {
        CONNECT_FAILED,
        CONNECTING,
        CONNECT_SUCCESS
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    static final int CODE_SUCCESS = 200;
    /** login without a finished initial() */
    static final int CODE_NOT_INITIALIZED = -1;
    /** login with params that do not validate */
    static final int CODE_INVALID_PARAMS = -2;

    private static final String TAG = "ECDevice";
    static final String POLL_URL = "https://8080.app.example/ecsdk/poll";
    private static final long POLL_INTERVAL = 2000L;
    private static final int TIMEOUT = 10 * 1000;

    private static boolean sInitialized;
    /** bumped by unInitial, so a pending initial() result is dropped */
    private static int sGeneration;
    /** bumped by every login/logout/unInitial, so results of an older session are dropped */
    private static int sSession;
    private static ECChatManager sChatManager;
    private static OnChatReceiveListener sChatReceiveListener;
    private static OnECDeviceConnectListener sConnectListener;
    private static ECNotifyOptions sNotifyOptions;
    private static PersonInfo sPersonInfo;
    private static int sPersonVersion;
    private static Poller sPoller;

    private ECDevice() {
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Initialization only sets a flag and creates the chat manager on the main looper, with no
     * connection service set up as in the SDK, so onError is reached only for a null context.
     */
    public static void initial(Context context, final InitListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new IllegalArgumentException("context is null"));
                }
            });
            return;
        }
        final int generation;
        synchronized (ECDevice.class) {
            generation = sGeneration;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (ECDevice.class) {
                    if (generation != sGeneration) {
                        return;
                    }
                    sInitialized = true;
                    if (sChatManager == null) {
                        sChatManager = new ECChatManager();
                    }
                }
                listener.onInitialized();
            }
        });
    }

    public static synchronized void unInitial() {
        sGeneration++;
        sSession++;
        stopPolling();
        sInitialized = false;
        sChatManager = null;
        sChatReceiveListener = null;
        sConnectListener = null;
        sNotifyOptions = null;
        sPersonInfo = null;
    }

    public static synchronized void setNotifyOptions(ECNotifyOptions options) {
        sNotifyOptions = options;
    }

    public static synchronized void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatReceiveListener = listener;
    }

    public static synchronized void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    public static synchronized ECChatManager getECChatManager() {
        return sInitialized ? sChatManager : null;
    }

    /**
     * Person info and its version stay in this process: the version is a local counter starting at
     * 1 and success is always reported, where the SDK sends them to its server.
     */
    public static void setPersonInfo(PersonInfo info, final ECChatManager.OnSetPersonInfoListener listener) {
        final int version;
        synchronized (ECDevice.class) {
            sPersonInfo = info;
            version = ++sPersonVersion;
        }
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSetPersonInfoComplete(new ECError(CODE_SUCCESS), version);
                }
            });
        }
    }

    /**
     * Reports CONNECTING and then CONNECT_SUCCESS (or CONNECT_FAILED) to the connect listener, and
     * starts polling for the user id of the params once connected.
     */
    public static void login(ECInitParams params) {
        // Login succeeds without any server check once initial() has finished and the params
        // validate, so a wrong token or user id is never rejected here as the SDK would reject it.
        final int session;
        final String userId;
        final int failCode;
        synchronized (ECDevice.class) {
            session = ++sSession;
            stopPolling();
            if (!sInitialized) {
                failCode = CODE_NOT_INITIALIZED;
            } else if (params == null || !params.validate()) {
                failCode = CODE_INVALID_PARAMS;
            } else {
                failCode = 0;
            }
            // Copied now: SDKCoreHelper.release() clears the params map later.
            userId = params == null ? null : (String) params.getInitParams().get(ECInitParams.KEY_USERID);
        }
        if (failCode != 0) {
            postConnectState(session, ECConnectState.CONNECT_FAILED, new ECError(failCode), null);
            return;
        }
        postConnectState(session, ECConnectState.CONNECTING, new ECError(CODE_SUCCESS), null);
        postConnectState(session, ECConnectState.CONNECT_SUCCESS, new ECError(CODE_SUCCESS), userId);
    }

    public static void logout(final OnLogoutListener listener) {
        synchronized (ECDevice.class) {
            sSession++;
            stopPolling();
        }
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /**
     * pollUserId != null: the state is CONNECT_SUCCESS and polling starts for that user when it is
     * delivered.
     */
    private static void postConnectState(final int session, final ECConnectState state, final ECError error,
                                         final String pollUserId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnECDeviceConnectListener listener;
                synchronized (ECDevice.class) {
                    if (session != sSession) {
                        return;
                    }
                    listener = sConnectListener;
                    if (pollUserId != null) {
                        stopPolling();
                        sPoller = new Poller(session, pollUserId);
                        sPoller.start();
                    }
                }
                if (listener != null) {
                    listener.onConnectState(state, error);
                    if (state == ECConnectState.CONNECT_SUCCESS) {
                        listener.onConnect();
                    }
                }
            }
        });
    }

    /** Caller holds the ECDevice lock. */
    private static void stopPolling() {
        if (sPoller != null) {
            sPoller.running = false;
            sPoller.interrupt();
            sPoller = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliver(final int session, final ECMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnChatReceiveListener listener;
                synchronized (ECDevice.class) {
                    if (session != sSession) {
                        return;
                    }
                    listener = sChatReceiveListener;
                }
                if (listener != null) {
                    listener.OnReceivedMessage(message);
                }
            }
        });
    }

    /** Asks the backend for messages sent to the user; returns an empty list on any failure. */
    static List<ECMessage> poll(String userId) {
        List<ECMessage> messages = new ArrayList<ECMessage>();
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);

            conn = (HttpURLConnection) new URL(POLL_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return messages;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();

            JSONObject response = JSON.parseObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            if (response == null || response.getIntValue("code") != 0) {
                return messages;
            }
            JSONArray data = response.getJSONArray("data");
            if (data == null) {
                return messages;
            }
            for (int i = 0; i < data.size(); i++) {
                JSONObject entry = data.getJSONObject(i);
                if (entry == null || entry.getString("msgId") == null) {
                    continue;
                }
                JSONObject userData = new JSONObject();
                userData.put("msgId", entry.getString("msgId"));
                // Every polled message is typed TXT, and its session id comes from the entry's
                // sender field.
                messages.add(new ECMessage(entry.getString("msgId"), ECMessage.Type.TXT,
                        entry.getString("sender"), userData.toJSONString()));
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "poll failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return messages;
    }

    /**
     * Messages arrive through this polling thread rather than the SDK's push connection, so each
     * one waits up to the poll interval plus the request time, and none arrive while logged out.
     */
    private static final class Poller extends Thread {
        private final int session;
        private final String userId;
        volatile boolean running = true;

        Poller(int session, String userId) {
            super("ECDevice-poll");
            setDaemon(true);
            this.session = session;
            this.userId = userId;
        }

        @Override
        public void run() {
            while (running) {
                List<ECMessage> messages = poll(userId);
                if (!running) {
                    break;
                }
                for (ECMessage message : messages) {
                    deliver(session, message);
                }
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
