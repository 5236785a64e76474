// Stand-in for the JPush SDK's JPushInterface, written from this app's calls (MyApplication,
// MsgSetActivity, MainActivity, SettingActivity, LoginPresenterImpl, RegisterPresenterImpl,
// util.JPushUtil). No push service is contacted: what the app sets (stop/resume, alias, tags,
// silence time, notification defaults) is kept in the app's SharedPreferences file "jpush_standin",
// so it survives a restart like the real settings do. setAlias reports code 0 to its callback on the
// main thread. The getters marked "stand-in only" exist so a test can read the settings back.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_SILENCE = "silence_time";
    private static final String KEY_DEFAULTS = "notification_defaults";

    private static boolean sDebug;
    private static boolean sInited;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Only sets a flag for the log prefix; the JPush SDK starts its push service here.
     */
    public static void init(Context context) {
        sInited = true;
        log("init");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("stopPush");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Sequence API: the real result goes to a message receiver, which this app does not have. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags == null ? null : new HashSet<String>(tags)).apply();
        log("setTags " + sequence + " " + tags);
    }

    /** Sequence API: the real result goes to a message receiver, which this app does not have. */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        log("deleteAlias " + sequence);
    }

    /**
     * The JPush SDK reports the server's result here, which can be a nonzero error code.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        log("setAlias " + alias);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit().putString(KEY_SILENCE,
                startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).apply();
        log("setSilenceTime " + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        prefs(builder.context).edit().putInt(KEY_DEFAULTS, builder.notificationDefaults).apply();
        log("setDefaultPushNotificationBuilder defaults=" + builder.notificationDefaults);
    }

    /** Stand-in only: the alias last set and not deleted, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    /** Stand-in only: the tags last set (empty when none). */
    public static Set<String> getTags(Context context) {
        Set<String> tags = prefs(context).getStringSet(KEY_TAGS, null);
        return tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<String>(tags));
    }

    /** Stand-in only: {startHour, startMinute, endHour, endMinute} last set, or null. */
    public static int[] getSilenceTime(Context context) {
        String value = prefs(context).getString(KEY_SILENCE, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split("[:-]");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
    }

    /** Stand-in only: Notification.DEFAULT_* flags of the default notification builder. */
    public static int getNotificationDefaults(Context context) {
        return prefs(context).getInt(KEY_DEFAULTS, Notification.DEFAULT_ALL);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, (sInited ? "" : "(before init) ") + msg);
        }
    }
}
