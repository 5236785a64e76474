package cn.com.melvelio.shellpublic.view.joboption;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位类型筛选: drop-down panel under the job list's option bar with the job types of the
 * dictionary (JobTypeConfig) as a 4-column chip grid ("不限" first, several types may be
 * checked), reset and commit. Top bars and mask as in JobOptionDialog.
 */
public class JobTypeDialog extends JobOptionDialog {
    private Context mContext;

    /**
     * Shared with typeAdapter. It starts with only "不限", so the grid works before setTypeData.
     */
    private List<DictModel> options = new ArrayList<>();
    private JobOptionAdapter typeAdapter;

    private OnTypeClickListener onTypeClickListener;

    public JobTypeDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_joboption_grid);
        mContext = context;
        options.add(JobOptionAdapter.allOption(context));
    }

    public interface OnTypeClickListener {
        /**
         * @param selectList values of the checked job types, empty for "不限"
         */
        void onTypeClick(List<String> selectList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.commitBtn).setOnClickListener(this);

        RecyclerView typeRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        typeRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Passing true means several job types can be checked.
        typeAdapter = new JobOptionAdapter(mContext, options, true);
        typeRV.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                if (onTypeClickListener != null) {
                    // Gets a copy of the checked values, empty for "不限". The panel then closes
                    // even without a listener.
                    onTypeClickListener.onTypeClick(typeAdapter.getCheckList());
                }
                dismiss();
                break;
            case R.id.resetBtn:
                // Only clears the checks. Nothing is reported until commit.
                typeAdapter.clearCheck();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The job type dictionary; null (nothing cached yet) leaves only "不限".
     */
    public void setTypeData(List<JobTypeModel> typeData) {
        // Refilled in place because typeAdapter holds this list. Entries with a null value are
        // dropped, since null marks "不限".
        options.clear();
        options.add(JobOptionAdapter.allOption(mContext));
        if (typeData != null) {
            for (JobTypeModel model : typeData) {
                if (model != null && model.getValue() != null) {
                    options.add(JobOptionAdapter.option(model.getLabel(), model.getValue()));
                }
            }
        }
        // refresh() unchecks types no longer offered. Before onCreate there is no adapter to
        // refresh.
        if (typeAdapter != null) {
            typeAdapter.refresh();
        }
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }
}
