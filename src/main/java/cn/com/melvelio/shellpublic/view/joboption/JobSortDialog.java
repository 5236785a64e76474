package cn.com.melvelio.shellpublic.view.joboption;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序: drop-down panel under the job list's option bar with one row per sort order; the current
 * one is ticked, and tapping a row reports it and closes the panel. Top bars and mask as in
 * JobOptionDialog.
 */
public class JobSortDialog extends JobOptionDialog {
    private Context mContext;

    /**
     * Shared with sortAdapter, so setSortData changes it in place.
     */
    private List<JobSortModel> sortModels = new ArrayList<>();
    private SortAdapter sortAdapter;
    /**
     * Id of the ticked order; the first entry given to setSortData until the user picks one.
     */
    private String checkId;

    private OnSortClickListener onSortClickListener;

    public JobSortDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_joboption_sort);
        mContext = context;
    }

    public interface OnSortClickListener {
        void onSortClick(String checkId, String lable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView sortRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        sortRV.setLayoutManager(new LinearLayoutManager(mContext));
        sortAdapter = new SortAdapter(sortModels);
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes sortModels, the same list the adapter shows.
                JobSortModel model = sortModels.get(position);
                // Stored before reporting, so reopening the panel ticks the row just picked.
                checkId = model.getId();
                sortAdapter.notifyDataSetChanged();
                if (onSortClickListener != null) {
                    onSortClickListener.onSortClick(model.getId(), model.getLabel());
                }
                // Closes after every pick, even with no listener set.
                dismiss();
            }
        });
        sortRV.setAdapter(sortAdapter);
    }

    public void setSortData(List<JobSortModel> sortData) {
        sortModels.clear();
        if (sortData != null) {
            sortModels.addAll(sortData);
        }
        // Defaults only while nothing is picked. A later list keeps the picked id; if that id is
        // no longer offered, no row is ticked.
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

    /**
     * Sort rows; the ticked one is drawn in the accent colour.
     */
    private class SortAdapter extends BaseQuickAdapter<JobSortModel, BaseViewHolder> {

        SortAdapter(List<JobSortModel> data) {
            super(R.layout.adapter_jobsort, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JobSortModel item) {
            // A row with a null id is never ticked.
            boolean checked = item.getId() != null && item.getId().equals(checkId);
            helper.setText(R.id.nameTv, item.getLabel());
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(checked ? R.color.textcolor_ff7d00 : R.color.textcolor_333333));
            helper.setVisible(R.id.checkTv, checked);
        }
    }
}
