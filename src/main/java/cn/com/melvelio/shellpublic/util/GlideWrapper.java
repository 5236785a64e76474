package cn.com.melvelio.shellpublic.util;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 入口: Glide.with(context), except that a finishing or destroyed Activity is replaced by
 * the application context (Glide refuses to start a load for a destroyed Activity).
 */
public final class GlideWrapper {

    private GlideWrapper() {
    }

    public static RequestManager with(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The replacement load is bound to the application lifecycle, so it is not cancelled
            // when this Activity goes away.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return Glide.with(activity.getApplicationContext());
            }
        }
        // Fragments and live Activities keep Glide's per-lifecycle handling here.
        return Glide.with(context);
    }
}
