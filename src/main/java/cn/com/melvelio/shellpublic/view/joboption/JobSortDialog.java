package cn.com.melvelio.shellpublic.view.joboption;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序: drop-down panel under the job list's option bar with one row per sort order; the current
 * one is ticked, and tapping a row reports it and closes the panel. Top bars as in JobCityDialog.
 */
public class JobSortDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private List<JobSortModel> sortModels = new ArrayList<>();
    private SortAdapter sortAdapter;
    /**
     * Id of the ticked order; the first entry given to setSortData until the user picks one.
     */
    private String checkId;

    private OnSortClickListener onSortClickListener;
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;
    private OnOptionListener onOptionListener;

    public JobSortDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public interface OnSortClickListener {
        void onSortClick(String checkId, String lable);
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
        setContentView(R.layout.dialog_joboption_sort);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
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

        RecyclerView sortRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        sortRV.setLayoutManager(new LinearLayoutManager(mContext));
        sortAdapter = new SortAdapter(sortModels);
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JobSortModel model = sortModels.get(position);
                checkId = model.getId();
                sortAdapter.notifyDataSetChanged();
                if (onSortClickListener != null) {
                    onSortClickListener.onSortClick(model.getId(), model.getLabel());
                }
                dismiss();
            }
        });
        sortRV.setAdapter(sortAdapter);
    }

    @Override
    public void show() {
        super.show();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobOptionTitleView:
            case R.id.maskView:
                dismiss();
                break;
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

    public void setSortData(List<JobSortModel> sortData) {
        sortModels.clear();
        if (sortData != null) {
            sortModels.addAll(sortData);
        }
        if (checkId == null && sortModels.size() > 0) {
            checkId = sortModels.get(0).getId();
        }
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }

    public void setOnSortClickListener(OnSortClickListener onSortClickListener) {
        this.onSortClickListener = onSortClickListener;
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

    /**
     * Sort rows; the ticked one is drawn in the accent colour.
     */
    private class SortAdapter extends BaseQuickAdapter<JobSortModel, BaseViewHolder> {

        SortAdapter(List<JobSortModel> data) {
            super(R.layout.adapter_jobsort, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JobSortModel item) {
            boolean checked = item.getId() != null && item.getId().equals(checkId);
            helper.setText(R.id.nameTv, item.getLabel());
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(checked ? R.color.textcolor_ff7d00 : R.color.textcolor_333333));
            helper.setVisible(R.id.checkTv, checked);
        }
    }
}
