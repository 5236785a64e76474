package cn.com.melvelio.shellpublic.view.joboption;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvelio.shellpublic.R;

/**
 * Common part of the job list's drop-down panels (area, type, sort, filter): a full window whose
 * top is a see-through copy of the title bar (closes) and of the option bar (reported through
 * OnOptionListener: 1 area, 2 type, 3 sort, 4 filter); the mask below the panel closes too.
 */
abstract class JobOptionDialog extends Dialog implements View.OnClickListener {
    /**
     * Every layout passed here must contain jobOptionTitleView, jobOption1 to jobOption4 and
     * maskView, or onCreate fails on findViewById.
     */
    private final int layoutResId;

    /**
     * These are this class's own listener types, not the ones Dialog's methods take.
     */
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;
    private OnOptionListener onOptionListener;

    JobOptionDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnOptionListener {
        void onClick(int type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the window size and before any findViewById below.
        setContentView(layoutResId);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full window from the top of the screen's content area, so the copied bars lie over the
        // real ones and the mask covers the rest.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);

        findViewById(R.id.jobOptionTitleView).setOnClickListener(this);
        findViewById(R.id.jobOption1).setOnClickListener(this);
        findViewById(R.id.jobOption2).setOnClickListener(this);
        findViewById(R.id.jobOption3).setOnClickListener(this);
        findViewById(R.id.jobOption4).setOnClickListener(this);
        findViewById(R.id.maskView).setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() comes first: on the first show it runs onCreate, so views exist when
        // onShown and the listener run.
        super.show();
        onShown();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    /**
     * Runs after the window is up (onCreate has run), before OnShowListener.
     */
    protected void onShown() {
    }

    @Override
    public void dismiss() {
        // The listener runs on every dismiss() call, after the window is gone, even if the dialog
        // was not showing.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses handle their own ids and pass the rest here. Other ids are ignored.
        switch (v.getId()) {
            case R.id.jobOptionTitleView:
            case R.id.maskView:
                dismiss();
                break;
            // Tapping an option only reports it. The panel stays open unless the listener closes
            // it.
            case R.id.jobOption1:
                option(1);
                break;
            case R.id.jobOption2:
                option(2);
                break;
            case R.id.jobOption3:
                option(3);
                break;
            case R.id.jobOption4:
                option(4);
                break;
        }
    }

    private void option(int type) {
        if (onOptionListener != null) {
            onOptionListener.onClick(type);
        }
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }
}
