package cn.com.melvelio.shellpublic.module.base;

import android.app.Activity;

import cn.com.melvelio.commonlibrary.util.DialogUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * Base of the platform (android.app) fragments of the main tabs, sign-in and pay-password steps:
 * KJFragment's inflaterView/initData/initWidget/widgetClick hooks plus the IBaseMvpView toast and
 * loading dialog shown on the host activity.
 */
public abstract class BaseKJFragement extends KJFragment implements IBaseMvpView {

    @Override
    public void showToast(String msg) {
        // Presenter results can arrive after the fragment left its activity.
        Activity activity = getActivity();
        if (activity != null) {
            DialogUtil.showToast(activity, msg);
        }
    }

    @Override
    public void showProgressDialog() {
        Activity activity = getActivity();
        // The loading dialog is not shown when the fragment has no host activity.
        if (activity != null) {
            DialogUtil.showProgressDialog(activity, activity.getString(R.string.kjbase_loading));
        }
    }

    @Override
    public void dismissProgressDialog() {
        // This runs even without an activity, so a dialog opened before detaching still closes.
        DialogUtil.hideshowProgressDialog();
    }
}
