package cn.com.melvelio.shellpublic.module.base;

import android.os.Bundle;

import cn.com.melvelio.commonlibrary.util.AppManager;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.view.swipebacklayout.SwipeBackActivityBase;
import cn.com.melvelio.commonlibrary.view.swipebacklayout.SwipeBackLayout;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.KJActivity;

/**
 * Base of the secondary screens: KJActivity's setRootView/initData/initWidget/widgetClick hooks,
 * the activity stack, the IBaseMvpView toast and loading dialog, and a swipe from the left edge
 * that closes the screen.
 */
public abstract class BaseSwipeBackActivity extends KJActivity implements IBaseMvpView, SwipeBackActivityBase {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed before the hooks run, so the activity is already the current one in initData.
        AppManager.getAppManager().addActivity(this);
        // Created before super.onCreate because hooks run inside it; for example,
        // ImagePagerActivity's initWidget calls setSwipeBackEnable, which would otherwise hit
        // null.
        mSwipeBackLayout = new SwipeBackLayout(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view exists now (set in setRootView), so it can be wrapped.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Requires onCreate to have run first, since mSwipeBackLayout is null before then.
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    // The presenters call these from upload callbacks too, which run on an OkHttp thread
    // (UploadHelper), so they go to the UI thread (at once when already on it).
    @Override
    public void showToast(final String msg) {
        // runOnUiThread runs the action at once when already on the UI thread; otherwise it queues
        // the action.
        runOnUiThread(() -> DialogUtil.showToast(this, msg));
    }

    @Override
    public void showProgressDialog() {
        runOnUiThread(() -> DialogUtil.showProgressDialog(this, getString(R.string.kjbase_loading)));
    }

    @Override
    public void dismissProgressDialog() {
        runOnUiThread(DialogUtil::hideshowProgressDialog);
    }
}
