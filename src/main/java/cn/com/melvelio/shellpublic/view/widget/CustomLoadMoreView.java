package cn.com.melvelio.shellpublic.view.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melvelio.shellpublic.R;

/**
 * 列表加载更多的底部视图: a spinner while the next page loads, and "没有更多了" once the list has
 * reached its last page (layout widget_loadmore).
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The library shows one of the three views below by state, so widget_loadmore must contain
        // all three ids, the fail view included.
        return R.layout.widget_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.widget_loadmore_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.widget_loadmore_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.widget_loadmore_end;
    }
}
