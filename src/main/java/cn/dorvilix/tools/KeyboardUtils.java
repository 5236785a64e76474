package cn.dorvilix.tools;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.commonlibrary.util.ViewUtil;

/**
 * 软键盘工具(聊天模块)
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Closes the soft keyboard shown for the window of the given view; same job as
     * ViewUtil.hideKeyboard, which does the work.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        ViewUtil.hideKeyboard(view);
    }
}
