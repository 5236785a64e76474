package cn.com.melvelio.shellpublic.util;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送通知设置; the switches themselves are stored in MsgConfig.
 */
public final class JPushUtil {

    private JPushUtil() {
    }

    /**
     * 免打扰: no push notification sound or vibration from 23:00 to 08:00, the same period the IM
     * notifications use (SDKCoreHelper).
     */
    public static void setSilenceTime(Context context) {
        // The period runs across midnight, from 23:00 to 08:00 the next morning.
        JPushInterface.setSilenceTime(context, 23, 0, 8, 0);
    }

    /**
     * 设置推送通知的声音和震动
     */
    public static void setSoundAndVibrate(Context context, boolean sound, boolean vibrate) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        // 0 gives notifications with neither sound nor vibration.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.notificationDefaults = defaults;
        // This replaces the default builder process-wide. It affects only notifications shown
        // after this call.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
