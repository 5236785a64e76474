package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 职位类型缓存: the server's job_type dictionary (JSON array of {label, value})
 * and its data version, kept in SharedPreferences.
 */
public class JobTypeConfig {

    private static final String NAME = "jobtype_config";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VERSION = "version";

    private static JobTypeConfig instance;

    private final Context mContext;
    private final SharedPreferences sp;

    private JobTypeConfig(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized JobTypeConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An Activity context maps to its application context, so no Activity is held. A different
        // application context replaces the instance.
        if (instance == null || instance.mContext != appContext) {
            instance = new JobTypeConfig(appContext);
        }
        return instance;
    }

    /**
     * The cached job type JSON array; "[]" before the first download.
     */
    public String getType() {
        // "[]" parses as an empty array, so callers need no null check before the first download.
        return sp.getString(KEY_TYPE, "[]");
    }

    public void setType(String type) {
        // apply writes to disk in the background; getType on this instance sees the new value at
        // once.
        sp.edit().putString(KEY_TYPE, type).apply();
    }

    /**
     * Version of the cached data; null before the first download, so the request then carries
     * no version.
     */
    public String getVersion() {
        // Keep type and version in step: a version stored without its data would make the server
        // skip sending the dictionary.
        return sp.getString(KEY_VERSION, null);
    }

    public void setVersion(String version) {
        sp.edit().putString(KEY_VERSION, version).apply();
    }
}
