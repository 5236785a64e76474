package cn.com.melvelio.commonlibrary.view.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner ViewPager that moves to the next page every INTERVAL ms once startAutoScroll has been
 * called. After the last page it goes back to the first one, so the pages run in a loop. Scrolling
 * pauses while a finger is on the pager and while the view is detached from the window.
 */
public class AutoLoopViewPager extends ViewPager {

    /**
     * 自动翻页间隔(毫秒)
     */
    private static final long INTERVAL = 3000;

    /**
     * Posting to the main looper runs scrollTask on the UI thread, where the pager's page changes
     * have to happen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between startAutoScroll and the view going away; touches only pause it.
     */
    private boolean isAutoScroll = false;

    /**
     * The task posts itself again after each page turn, so a single post keeps the loop going
     * until it is removed.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            sendScrollMessage();
        }
    };

    public AutoLoopViewPager(Context context) {
        super(context);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts (or restarts) the timer. Calling it again, e.g. after a new adapter was set, does not
     * add a second timer.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    private void sendScrollMessage() {
        // Removing first keeps at most one task pending, so start, touch release and reattach
        // never stack timers.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    private void pauseAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * 翻到下一页，最后一页之后回到第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count <= 1) {
            return;
        }
        // With 5 pages on page 4, (4 + 1) % 5 = 0 goes back to the first page.
        int next = (getCurrentItem() + 1) % count;
        setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pauseAutoScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Releasing restarts the full INTERVAL from the moment the finger lifts.
                sendScrollMessage();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pending task was removed on detach; it is posted again only if auto scroll was
        // started.
        if (isAutoScroll) {
            sendScrollMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }
}
