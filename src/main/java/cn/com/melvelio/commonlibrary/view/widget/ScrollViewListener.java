/*
 * Same scroll callback contract as the scrollview package one, declared separately in the widget
 * package.
 */
package cn.com.melvelio.commonlibrary.view.widget;

import cn.com.melvelio.commonlibrary.view.scrollview.ObservableScrollView;

public interface ScrollViewListener {
    public void onScrollChanged(ObservableScrollView scrollView,
                                int x, int y, int oldx, int oldy);

}
