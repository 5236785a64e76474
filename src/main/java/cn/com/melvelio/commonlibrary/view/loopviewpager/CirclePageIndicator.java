/*
 * Draws one dot per page of the bound ViewPager and a filled dot that slides between them as the
 * pager scrolls. setViewPager registers the indicator as a page-change listener; onPageScrolled,
 * onPageSelected and onPageScrollStateChanged keep currentPage and pageOffset up to date, call
 * invalidate, and pass each event on to the listener set through setOnPageChangeListener.
 * onMeasure and onDraw read the page count from the pager's adapter on every pass, so after the
 * adapter's count changes, notifyDataSetChanged only has to request a new layout and redraw.
 */
package cn.com.melvelio.commonlibrary.view.loopviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager: one hollow dot per page and a filled dot that follows the
 * current page while it is being dragged. The row is centred horizontally inside the padding.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Sizes are in dp and are turned into pixels in the constructor; at density 2 the radius is
     * 7px and the gap is 16px.
     */
    private static final float RADIUS_DP = 3.5f;
    private static final float GAP_DP = 8f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    /**
     * Null until setViewPager is called; until then getPageCount returns 0 and nothing is drawn.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage to the next page, as reported by
     * onPageScrolled.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x88FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamps the page in case the adapter shrank since currentPage was last set.
        int page = Math.min(currentPage, count - 1);
        float step = radius * 2 + gap;
        float rowWidth = count * radius * 2 + (count - 1) * gap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example at density 2 with 3 pages, a width of 200 and no padding: step = 30, rowWidth =
        // 3*14 + 2*16 = 74, left = (200 - 74)/2 + 7 = 70, so the dot centres are at 70, 100 and
        // 130. On page 1 with offset 0.5, the filled dot is at 70 + 1.5*30 = 115.
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float cy = getPaddingTop() + contentHeight / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        // 当前页的实心点随拖动偏移
        canvas.drawCircle(left + (page + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max stops a count of 0 from giving a negative gap. The +1 makes up for the int cast
        // dropping the fraction: 74 becomes 75.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight()
                + count * radius * 2 + Math.max(0, count - 1) * gap + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again (e.g. after a new adapter was set) must not register the
        // listener twice.
        if (viewPager != null) {
            // Detaches from the previous pager so that its events no longer move these dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Set directly as well, so the dot moves even when no pager is bound.
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a drag is in progress the selected page can change before the scroll ends.
        // onPageScrolled already tracks the position, so the page is only taken over here when
        // there is no offset.
        if (pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // When scrolling stops, the state is resynced to the pager's settled page, and any
            // leftover offset is cleared.
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
