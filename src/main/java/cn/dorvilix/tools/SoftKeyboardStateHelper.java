package cn.dorvilix.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches a root view for the soft keyboard opening and closing. The keyboard is taken as open
 * when the visible part of the window is more than a quarter of the root height shorter than the
 * root (the status and navigation bars alone stay well below that).
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Registered at construction; nothing in this class removes it.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // The visible frame shrinks when the keyboard covers the bottom of the window.
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        // e.g. root 1920 px, frame top 72 and bottom 1080: visible 1008, diff 912 > 480, so open
        // with height 912 (status bar included).
        int heightDiff = rootHeight - (r.bottom - r.top);
        // Before the first layout the root height is 0; such passes count as closed.
        boolean opened = rootHeight > 0 && heightDiff > rootHeight / 4;
        // Listeners hear only a change of state, not every layout pass.
        if (!isSoftKeyboardOpened && opened) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && !opened) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        for (SoftKeyboardStateListener listener : listeners) {
            // Null listeners can be added; they are skipped.
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
