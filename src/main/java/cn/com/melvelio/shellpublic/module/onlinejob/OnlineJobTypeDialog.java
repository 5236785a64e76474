/*
 * A filter dialog that shows job-type dictionary entries in a four-column grid and reports which
 * ones are checked. onCreate stretches the window to full width, finds the views, and builds the
 * adapter over the jobTypeModels list; setTypeData can refill that list before or after the dialog
 * is shown. On commit, the adapter's check list goes to the type listener and the dialog closes.
 * Reset clears the checks, the mask and the top view close the dialog, and view1 to view3 pass the
 * option numbers 1 to 3 to the option listener. The show and dismiss overrides call this class's
 * own listeners after the platform step.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineJobTypeDialog extends Dialog implements View.OnClickListener {
    private RecyclerView typeRV;
    private Button resetBtn;
    private Button commitBtn;
    private Context mContext;

    private GridLayoutManager gridLayoutManager;

    /**
     * The adapter is given this same list instance, so setTypeData changes it in place instead of
     * assigning a new list.
     */
    private List<DictModel> jobTypeModels = new ArrayList<>();
    private OnlineJobTypeAdapter jobTypeAdapter;

    private OnTypeClickListener onTypeClickListener;
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;
    private OnOptionListener onOptionListener;

    /**
     * Click targets found in initView: maskView and view close the dialog, and view1, view2 and
     * view3 stand for options 1, 2 and 3.
     */
    private View view,view1,view2,view3,maskView;

    public OnlineJobTypeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public OnlineJobTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public interface OnTypeClickListener {
        void onTypeClick(List<String> types);
    }
    /**
     * These nested OnShowListener and OnDismissListener types are separate from the platform's
     * DialogInterface listeners of the same name, so the setters below overload the platform
     * setters by parameter type instead of replacing them.
     */
    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
    public interface OnOptionListener {
        void onClick(int option);
    }


    /**
     * The listener runs after super.show(), so on the first show onCreate has already built the
     * views it may touch.
     */
    @Override
    public void show() {
        super.show();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    /**
     * The custom dismiss listener fires on every dismiss() call, including the ones made from
     * onClick.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_onlinejob_type);

        setCanceledOnTouchOutside(true);
//在view中设置处点击事件，点击view使dialog消失。
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // A full-width window whose height follows its content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // initView must run first, because setTypeAdapter in initData attaches the adapter to
        // typeRV.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Four columns per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        setTypeAdapter();
    }

    private void initView() {
        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(this);
        typeRV = (RecyclerView) findViewById(R.id.typeRV);
        resetBtn = (Button) findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
        view = findViewById(R.id.view);
        view.setOnClickListener(this);
        view1 = findViewById(R.id.view1);
        view1.setOnClickListener(this);
        view2 = findViewById(R.id.view2);
        view2.setOnClickListener(this);
        view3 = findViewById(R.id.view3);
        view3.setOnClickListener(this);
    }

    private void initListener() {
    }


    /**
     * Dispatches on the clicked view's id; each target was given this listener in initView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commitBtn:
                //获取选中状态的数据，
                if (onTypeClickListener != null) {
                    // jobTypeAdapter exists only after onCreate, which the first show() triggers.
                    // The type listener gets the checked list before dismiss() fires the dismiss
                    // listener.
                    onTypeClickListener.onTypeClick(jobTypeAdapter.getCheckList());
                }
                dismiss();
                break;
            case R.id.view:
                dismiss();
                break;
            case R.id.resetBtn:
                // Reset leaves the dialog open; only the adapter's checked state is cleared.
                jobTypeAdapter.clearCheckList();
                break;
            case R.id.maskView:
                dismiss();
                break;
            // The option clicks do not close the dialog; the host decides what option 1, 2 or 3
            // does.
            case R.id.view1:
                onOptionListener.onClick(1);
                break;
            case R.id.view2:
                onOptionListener.onClick(2);
                break;
            case R.id.view3:
                onOptionListener.onClick(3);
                break;

        }
    }

    /**
     * Copies the entries into the existing list rather than replacing it; a null argument throws
     * in addAll. Before the first show there is no adapter yet; the one onCreate builds reads the
     * list then.
     */
    public void setTypeData(List<DictModel> jobTypeModels) {
        this.jobTypeModels.clear();
        this.jobTypeModels.addAll(jobTypeModels);
        if (jobTypeAdapter != null) {
            jobTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads the shared jobTypeModels list, so later refills appear after
     * notifyDataSetChanged.
     */
    private void setTypeAdapter() {
        if (jobTypeModels != null) {
            jobTypeAdapter = new OnlineJobTypeAdapter(mContext, jobTypeModels);
            typeRV.setLayoutManager(gridLayoutManager);
            typeRV.setAdapter(jobTypeAdapter);
        }
    }


    /**
     * A listener can be set at any time, because each one is read only when its event happens.
     */
    public void setOnTypeClickListener(OnlineJobTypeDialog.OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    public void setOnShowListener(OnlineJobTypeDialog.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnDismissListener(OnlineJobTypeDialog.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnOptionListener(OnlineJobTypeDialog.OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

}
