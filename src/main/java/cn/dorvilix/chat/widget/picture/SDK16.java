/*
 * Exposes View.postOnAnimation as a static call for devices on API 16 and newer.
 */
package cn.dorvilix.chat.widget.picture;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
