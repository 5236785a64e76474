// Stand-in for the FlowLayoutManager library, written from this app's calls (new FlowLayoutManager()
// set on a RecyclerView): lays the items out left to right and starts a new row when the next
// item does not fit the width. All items are laid out (the lists are short tag clouds inside a
// ScrollView), and the RecyclerView wraps its height around them.
package com.library.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x + width > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
