package cn.com.melvelio.commonlibrary.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content: dragging it from the left edge moves it right, and letting
 * go past a third of the width (or with a fling) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Part of the width the content must be dragged before a release finishes the activity. */
    private static final float FINISH_FRACTION = 0.3f;
    /** Release speed (dp per second) that finishes the activity whatever the distance. */
    private static final float FLING_VELOCITY_DP = 1000f;

    private final ViewDragHelper dragHelper;
    private final Paint scrimPaint = new Paint();
    private Activity activity;
    private View content;
    private int contentLeft;
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
        // Edge tracking on the left only; tryCaptureView also requires the touch to start at that
        // edge.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the window's content into this layout and puts this layout into the window instead;
     * call after setContentView.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the layout from setContentView; it moves into this layout.
        View decorChild = decor.getChildAt(0);
        if (decorChild.getBackground() == null) {
            // Give the moving content the window background so its edge shows while dragging.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            // 0 when the theme's windowBackground is not a resource.
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            }
        }
        // A view can have only one parent; adding it before removing it from the decor throws.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (activity == null) {
            return;
        }
        // Without content or a laid-out width there is nothing to slide, so finish at once.
        if (content == null || getWidth() == 0) {
            activity.finish();
            return;
        }
        // computeScroll drives the slide; reaching idle at the right edge finishes in
        // onViewDragStateChanged.
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keep a drag in progress where it is when the content is laid out again.
        if (content != null && contentLeft != 0) {
            // super.onLayout puts the content back at left 0; the offset restores it.
            content.offsetLeftAndRight(contentLeft);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content one step and invalidates, which comes back here until
        // settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content && contentLeft > 0 && getWidth() > 0) {
            // Dim the uncovered strip, fading out as the content leaves.
            float fraction = 1f - (float) contentLeft / getWidth();
            scrimPaint.setColor(Color.argb((int) (0x99 * fraction), 0, 0, 0));
            canvas.drawRect(0, 0, contentLeft, getHeight(), scrimPaint);
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enableGesture && child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of 0 keeps the helper from treating the content as draggable while the
            // gesture is off.
            return enableGesture ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content stays between its resting place and fully off the right edge.
            return Math.min(getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float flingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
            // At density 3 a fling needs 3000 px/s; on a 1080 px width, any release past 324 px
            // also finishes.
            boolean finish = contentLeft > getWidth() * FINISH_FRACTION || xvel > flingVelocity;
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Finishes only once settled fully off screen; the isFinishing check keeps it from
            // finishing twice.
            if (state == ViewDragHelper.STATE_IDLE && content != null && getWidth() > 0
                    && contentLeft >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                // The content has already slid out.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
