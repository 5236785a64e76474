package cn.com.melvelio.commonlibrary.view.imagepaper;

/**
 * Callback when a gesture has been done on the GestureImageView.
*/
public interface OnGestureListener {

    /**
     * Deltas are the movement since the previous drag event.
     */
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * scaleFactor is relative to the previous scale step, around the focus point.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
