// Stand-in for KJFrame's KJActivity, written from this app's calls: the activity base under
// CommonBaseActivity and BaseSwipeBackActivity (setRootView -> @BindView binding -> initData ->
// initWidget inside onCreate; clicks go to widgetClick).
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        AnnotateUtil.initBindView(this);
        initData();
        initWidget();
    }

    /** Calls setContentView. */
    public abstract void setRootView();

    /** Runs after the views are bound, before initWidget. */
    public void initData() {
    }

    /** Runs after initData. */
    public void initWidget() {
    }

    /** Receives the clicks of the @BindView(click = true) views and of other views given this listener. */
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
