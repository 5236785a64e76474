// Stand-in for KJFrame's KJFragment, written from this app's calls: a platform (android.app)
// fragment base under BaseKJFragement (inflaterView -> @BindView binding -> initData ->
// initWidget(root) inside onCreateView; clicks go to widgetClick).
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KJFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, root);
        initData();
        initWidget(root);
        return root;
    }

    /** Returns the fragment's root view. */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Runs after the views are bound, before initWidget. */
    protected void initData() {
    }

    /** Runs after initData with the root view. */
    protected void initWidget(View parentView) {
    }

    /** Receives the clicks of the @BindView(click = true) views and of other views given this listener. */
    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
