// Stand-in for the JPush SDK's BasicPushNotificationBuilder, written from this app's calls
// (util.JPushUtil sets notificationDefaults from the sound/vibrate switches).
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

    /** Notification.DEFAULT_* flags used for push notifications */
    public int notificationDefaults = Notification.DEFAULT_ALL;

    /** JPushInterface.setDefaultPushNotificationBuilder keeps the builder's settings with it */
    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
