package cn.com.melvelio.shellpublic.module.base;

import android.os.Bundle;

import cn.com.melvelio.commonlibrary.util.AppManager;
import cn.com.melvelio.commonlibrary.util.DialogUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.KJActivity;

/**
 * Base of the activities without swipe-back (main, login, complete info): KJActivity's
 * setRootView/initData/initWidget/widgetClick hooks, the activity stack and the IBaseMvpView
 * toast and loading dialog.
 */
public abstract class CommonBaseActivity extends KJActivity implements IBaseMvpView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed before the hooks run, so the activity is already the current one in initData.
        AppManager.getAppManager().addActivity(this);
        // Hooks such as initData run inside super.onCreate, after the activity is on the stack.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        // Unlike BaseSwipeBackActivity, these three do not switch threads, so callers must already
        // be on the UI thread.
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this, getString(R.string.kjbase_loading));
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.hideshowProgressDialog();
    }
}
