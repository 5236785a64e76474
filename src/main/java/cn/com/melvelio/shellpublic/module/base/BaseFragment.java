package cn.com.melvelio.shellpublic.module.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.melvelio.commonlibrary.util.DialogUtil;

import com.melvelio.shellpublic.R;

/**
 * Base of the support-library fragments (my jobs, my online jobs, wallet details); the subclasses
 * inflate and bind their views in onCreateView themselves. Provides the IBaseMvpView toast and
 * loading dialog shown on the host activity.
 */
public abstract class BaseFragment extends Fragment implements IBaseMvpView {

    @Override
    public void showToast(String msg) {
        // Presenter results can arrive after the fragment left its activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DialogUtil.showToast(activity, msg);
        }
    }

    @Override
    public void showProgressDialog() {
        FragmentActivity activity = getActivity();
        // The loading dialog is skipped when the fragment is detached.
        if (activity != null) {
            DialogUtil.showProgressDialog(activity, activity.getString(R.string.kjbase_loading));
        }
    }

    @Override
    public void dismissProgressDialog() {
        // This has no getActivity guard, so a dialog shown earlier is still dismissed after the
        // fragment has detached.
        DialogUtil.hideshowProgressDialog();
    }
}
