package cn.dorvilix.tools;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.ViewUtil;

/**
 * 屏幕工具(聊天模块)
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * dp to px for the current screen density; same as ViewUtil.dip2px.
     */
    public static int getMetricsDensity(Context context, float dpValue) {
        // e.g. 10 dp is 30 px at density 3.
        return ViewUtil.dip2px(context, dpValue);
    }
}
