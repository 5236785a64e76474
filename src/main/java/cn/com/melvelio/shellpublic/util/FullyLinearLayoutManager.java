package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * LinearLayoutManager that can tell how far its (vertical) list has been scrolled in pixels,
 * even when the rows have different heights (e.g. a tall header above the jobs).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Decorated height of every adapter position laid out so far.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();

    /**
     * itemHeights starts empty for each instance, so create a new manager per list rather than
     * sharing one.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Heights are recorded after every layout and scroll while the rows are attached. Once a
        // row is scrolled out and recycled it can no longer be measured.
        recordItemHeights();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        recordItemHeights();
        return scrolled;
    }

    private void recordItemHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            // Views being removed or animated out may have no adapter position; they are skipped.
            if (position != RecyclerView.NO_POSITION) {
                itemHeights.put(position, getDecoratedMeasuredHeight(child));
            }
        }
    }

    /**
     * Pixels scrolled from the top of the list: the heights of the rows above the first visible
     * one plus the part of that row already scrolled out. 0 when nothing is laid out.
     */
    public int getScrollY() {
        int firstPosition = findFirstVisibleItemPosition();
        if (firstPosition == RecyclerView.NO_POSITION) {
            return 0;
        }
        View firstView = findViewByPosition(firstPosition);
        if (firstView == null) {
            return 0;
        }
        // The part of the first visible row already above the top padding. 0 when the row starts
        // at the padding.
        int scrollY = getPaddingTop() - getDecoratedTop(firstView);
        for (int i = 0; i < firstPosition; i++) {
            // A row above that was never laid out, e.g. after a jump with scrollToPosition, counts
            // with the first visible row's height. The total is then an estimate.
            scrollY += itemHeights.get(i, getDecoratedMeasuredHeight(firstView));
        }
        return scrollY;
    }
}
