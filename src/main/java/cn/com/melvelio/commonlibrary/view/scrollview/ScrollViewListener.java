/*
 * Callback receiving the new and previous scroll offsets of an ObservableScrollView.
 */
package cn.com.melvelio.commonlibrary.view.scrollview;

/**
 * 一个简单的监听器，当scrollview滚动的时候会触发一个回调.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
