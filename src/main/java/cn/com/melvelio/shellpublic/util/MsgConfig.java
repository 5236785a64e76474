/*
 * Keeps four notification on/off flags in one private SharedPreferences file and shares a single
 * accessor through getInstance. Each getter reads its own key with its own default. Each setter
 * writes through apply(), so getters in the same process see the new value at once while the disk
 * write finishes in the background.
 */
package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息通知设置: push switch, sound, vibrate and do-not-disturb, kept in SharedPreferences.
 * Push, sound and vibrate are on until the user turns them off; do-not-disturb is off.
 */
public class MsgConfig {

    private static final String NAME = "msg_config";
    private static final String KEY_SWITCH = "switch";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_SILENCE = "silence_time";

    private static MsgConfig instance;

    private final Context mContext;
    private final SharedPreferences sp;

    private MsgConfig(Context context) {
        mContext = context;
        // MODE_PRIVATE makes the file readable only by this app, and every key above is stored in
        // this one file.
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized MsgConfig getInstance(Context context) {
        // The application context is preferred, so the static instance holds it rather than the
        // caller's context. The passed context is used only when getApplicationContext() returns
        // null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new MsgConfig(appContext);
        }
        return instance;
    }

    //推送总开关
    public boolean getSwitch() {
        return sp.getBoolean(KEY_SWITCH, true);
    }

    public void setSwitch(boolean open) {
        sp.edit().putBoolean(KEY_SWITCH, open).apply();
    }

    //声音
    public boolean getSoundSwitch() {
        return sp.getBoolean(KEY_SOUND, true);
    }

    public void setSoundSwitch(boolean open) {
        sp.edit().putBoolean(KEY_SOUND, open).apply();
    }

    //震动
    public boolean getVibrateSwitch() {
        return sp.getBoolean(KEY_VIBRATE, true);
    }

    public void setVibrateSwitch(boolean open) {
        sp.edit().putBoolean(KEY_VIBRATE, open).apply();
    }

    //免打扰
    public boolean getSilenceTime() {
        return sp.getBoolean(KEY_SILENCE, false);
    }

    public void setSilenceTime(boolean open) {
        sp.edit().putBoolean(KEY_SILENCE, open).apply();
    }
}
