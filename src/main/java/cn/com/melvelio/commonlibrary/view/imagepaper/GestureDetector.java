/*
 * Contract that consumes touch events and reports detected gestures to a listener.
 */
package cn.com.melvelio.commonlibrary.view.imagepaper;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
