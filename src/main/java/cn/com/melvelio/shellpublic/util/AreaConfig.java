package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 地区数据缓存: the server's area tree (JSON array of JobAreaModel, province -> city -> district)
 * and its data version, kept in SharedPreferences.
 */
public class AreaConfig {

    private static final String NAME = "area_config";
    private static final String KEY_AREA = "area";
    private static final String KEY_VERSION = "version";

    private static AreaConfig instance;

    private final Context mContext;
    private final SharedPreferences sp;

    private AreaConfig(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized AreaConfig getInstance(Context context) {
        // Falls back to the given context when no application context is available; otherwise no
        // Activity is held.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance.
        if (instance == null || instance.mContext != appContext) {
            instance = new AreaConfig(appContext);
        }
        return instance;
    }

    /**
     * The cached area JSON array; "[]" before the first download.
     */
    public String getArea() {
        return sp.getString(KEY_AREA, "[]");
    }

    public void setArea(String area) {
        // apply() writes to disk asynchronously, but getArea sees the new value at once.
        sp.edit().putString(KEY_AREA, area).apply();
    }

    /**
     * Version of the cached data; null before the first download, so the request then carries
     * no version.
     */
    public String getVersion() {
        // Saved separately from the area; set it after setArea so a version never stands for data
        // that was not stored.
        return sp.getString(KEY_VERSION, null);
    }

    public void setVersion(String version) {
        sp.edit().putString(KEY_VERSION, version).apply();
    }
}
