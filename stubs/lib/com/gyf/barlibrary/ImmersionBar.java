// Stand-in for ImmersionBar (barlibrary 2.x), written from this app's calls:
// ImmersionBar.with(activity).keyboardEnable(true).setOnKeyboardListener(l).init() and destroy().
// keyboardEnable makes the window resize for the soft keyboard so the input stays above it; the
// keyboard listener is driven by a global layout listener that compares the window's visible
// frame with the root view's height. destroy() removes that listener.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private boolean keyboardEnable;
    private OnKeyboardListener onKeyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View decorView;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        this.onKeyboardListener = listener;
        return this;
    }

    public void init() {
        // Only the soft-input mode and keyboard listener are set up here; the library's init()
        // also makes the status bar transparent and applies its colors.
        if (keyboardEnable) {
            int mode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (onKeyboardListener != null && layoutListener == null) {
            decorView = activity.getWindow().getDecorView();
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean popup;
                private int lastHeight;

                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decorView.getWindowVisibleDisplayFrame(visible);
                    int rootHeight = decorView.getRootView().getHeight();
                    int keyboardHeight = Math.max(0, rootHeight - visible.bottom);
                    // Anything smaller than a quarter of the screen is a navigation bar, not a keyboard.
                    boolean isPopup = rootHeight > 0 && keyboardHeight > rootHeight / 4;
                    if (!isPopup) {
                        keyboardHeight = 0;
                    }
                    if (isPopup != popup || keyboardHeight != lastHeight) {
                        popup = isPopup;
                        lastHeight = keyboardHeight;
                        if (onKeyboardListener != null) {
                            onKeyboardListener.onKeyboardChange(isPopup, keyboardHeight);
                        }
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void destroy() {
        if (layoutListener != null && decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        onKeyboardListener = null;
    }
}
