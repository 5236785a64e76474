/*
 * Paints solid divider bars for a RecyclerView as an item decoration. getItemOffsets reserves
 * mDividerHeight px after each item, below it or to its right depending on mOrientation. onDraw
 * then fills that gap with mPaint, one rect per attached child. Both methods branch on the same
 * mOrientation, so the space reserved and the bar painted stay in line.
 */
package cn.com.melvelio.commonlibrary.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线: a solid line of dividerHeight px after every item.
 * orientation is the direction of the line: LinearLayoutManager.HORIZONTAL draws horizontal lines
 * under the items of a vertical list, VERTICAL draws vertical lines right of the items of a
 * horizontal list. The 6-argument form leaves marginStart/marginEnd px of the line undrawn at its
 * two ends (left/right for horizontal lines, top/bottom for vertical ones).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mOrientation;
    private final int mDividerHeight;
    private final int mMarginStart;
    private final int mMarginEnd;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation, dividerHeight, dividerColor, 0, 0);
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor,
                              int marginStart, int marginEnd) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mMarginStart = marginStart;
        mMarginEnd = marginEnd;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included; for example, dividerHeight 2 on a
        // vertical list adds 2 px below each row.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar spans the child plus its layout margins and is then pulled in at each end;
            // for example, a child from 0 to 1080 with marginStart 16 and marginEnd 16 gets a bar
            // from 16 to 1064.
            int left = child.getLeft() - params.leftMargin + mMarginStart;
            int right = child.getRight() + params.rightMargin - mMarginEnd;
            // Adding the rounded translationY keeps the bar under its item while an item animation
            // moves the row.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawVerticalLines(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin + mMarginStart;
            int bottom = child.getBottom() + params.bottomMargin - mMarginEnd;
            // The rounded translationX plays the same part here, so the vertical bar follows the
            // item while it slides sideways.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
