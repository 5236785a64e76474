// Stand-in for Android-PickerView's WheelView, written from this app's calls and layouts: a
// vertical list of text items with one selected item in the middle band. Dragging moves the list
// and it settles on the nearest item; tapping an item above or below the band selects it.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final int touchSlop;

    private List<String> items = new ArrayList<>();
    private String label = "";
    private boolean centerLabel = true;
    private int currentItem;
    /** Scroll position in pixels; item i is in the middle band when it equals i * itemHeight. */
    private float scrollPos;
    private float downY;
    private float lastY;
    private boolean dragging;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff2a2a2a);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffa8a8a8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xffd5d5d5);
        itemHeight = textSize * 2.2f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The library's WheelView takes its items through setAdapter with a WheelAdapter; this stub
     * takes a plain list of strings and keeps that list, not a copy.
     */
    public void setItems(List<String> items) {
        this.items = items;
        setCurrentItem(currentItem);
    }

    /** Text drawn after the items: after every item, or only after the selected one when centerOnly. */
    public void setLabel(String label, boolean centerOnly) {
        this.label = label == null ? "" : label;
        this.centerLabel = centerOnly;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        currentItem = Math.max(0, Math.min(index, items.size() - 1));
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int middle = Math.round(scrollPos / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollPos;
            boolean selected = i == middle;
            String text = items.get(i) + (selected || !centerLabel ? label : "");
            Paint paint = selected ? centerPaint : outerPaint;
            // Items are drawn flat and at one size; the library draws them as on a turning drum,
            // squeezed toward the top and bottom.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float max = Math.max(0, (items.size() - 1) * itemHeight);
                    scrollPos = Math.max(0, Math.min(max, scrollPos + lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int index;
                if (dragging) {
                    // The list stops where the finger lifts; the library's wheel keeps scrolling
                    // after a fling before it settles.
                    index = Math.round(scrollPos / itemHeight);
                } else {
                    index = Math.round((scrollPos + event.getY() - getHeight() / 2f) / itemHeight);
                }
                select(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                select(Math.round(scrollPos / itemHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        int old = currentItem;
        setCurrentItem(index);
        if (listener != null && currentItem != old) {
            listener.onItemSelected(currentItem);
        }
    }
}
