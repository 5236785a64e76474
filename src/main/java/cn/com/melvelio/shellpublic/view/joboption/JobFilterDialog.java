/*
 * Builds the filter panel's three chip grids, from fixed sex and identity choices plus pay types
 * supplied later, and reports the checked values on commit. The constructor fills the option
 * lists, and onCreate wires reset, commit and one JobOptionAdapter per grid. setPayTypeData may
 * run before or after onCreate. Check state lives only in the adapters, so it survives dismissing
 * and reshowing the same dialog.
 */
package cn.com.melvelio.shellpublic.view.joboption;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选: drop-down panel under the job list's option bar with three chip grids: sex and identity
 * (one choice each, "不限" first) and the pay types of the dictionary (several may be checked),
 * then reset and commit. Top bars and mask as in JobOptionDialog.
 */
public class JobFilterDialog extends JobOptionDialog {
    private Context mContext;

    /**
     * The adapters keep these list objects, so in-place changes such as those in setPayTypeData
     * are what the grids show.
     */
    private List<DictModel> sexOptions = new ArrayList<>();
    private List<DictModel> idenOptions = new ArrayList<>();
    private List<DictModel> payTypeOptions = new ArrayList<>();
    private JobOptionAdapter sexAdapter;
    private JobOptionAdapter idenAdapter;
    private JobOptionAdapter payTypeAdapter;

    private OnClickListener onClickListener;

    public JobFilterDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_joboption_filter);
        mContext = context;
        // Each grid starts with the "不限" chip, whose null value means no choice, so an untouched
        // dialog reports "" and an empty list.
        sexOptions.add(JobOptionAdapter.allOption(context));
        sexOptions.add(JobOptionAdapter.option(context.getString(R.string.maintabs_filter_man), Const.MAN_CODE));
        sexOptions.add(JobOptionAdapter.option(context.getString(R.string.maintabs_filter_woman), Const.WOMAN_CODE));
        idenOptions.add(JobOptionAdapter.allOption(context));
        idenOptions.add(JobOptionAdapter.option(context.getString(R.string.resumeedit_role1), Const.STU_CODE));
        idenOptions.add(JobOptionAdapter.option(context.getString(R.string.resumeedit_role2), Const.WORK_CODE));
        payTypeOptions.add(JobOptionAdapter.allOption(context));
    }

    public interface OnClickListener {
        /**
         * @param sexCode  Const.MAN_CODE / WOMAN_CODE, "" for "不限"
         * @param idenCode Const.STU_CODE / WORK_CODE, "" for "不限"
         * @param payTypes values of the checked pay types, empty for "不限"
         */
        void onClick(String sexCode, String idenCode, List<String> payTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.commitBtn).setOnClickListener(this);

        // Sex and identity are single-choice, where a tap replaces the value; pay type is
        // multi-choice, where taps toggle.
        sexAdapter = new JobOptionAdapter(mContext, sexOptions, false);
        setGrid(R.id.sexRV, sexAdapter);
        idenAdapter = new JobOptionAdapter(mContext, idenOptions, false);
        setGrid(R.id.idenRV, idenAdapter);
        payTypeAdapter = new JobOptionAdapter(mContext, payTypeOptions, true);
        setGrid(R.id.payTypeRV, payTypeAdapter);
    }

    private void setGrid(int id, JobOptionAdapter adapter) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                if (onClickListener != null) {
                    // For example, "man" checked, identity untouched and two pay types tapped
                    // gives (MAN_CODE, "", [a, b]) in tap order. The list is a copy, so the
                    // listener may keep it.
                    onClickListener.onClick(sexAdapter.getCheck(), idenAdapter.getCheck(), payTypeAdapter.getCheckList());
                }
                dismiss();
                break;
            // Reset only unchecks; the panel stays open and nothing is reported until commit.
            case R.id.resetBtn:
                sexAdapter.clearCheck();
                idenAdapter.clearCheck();
                payTypeAdapter.clearCheck();
                break;
            default:
                // Title, option bar and mask clicks go to JobOptionDialog, which closes the panel
                // or reports the option.
                super.onClick(v);
                break;
        }
    }

    /**
     * Pay types of the dictionary (balance_type).
     */
    public void setPayTypeData(List<DictModel> payTypes) {
        // The list is rebuilt in place with "不限" first, so the adapter holding this same list sees
        // the new entries.
        payTypeOptions.clear();
        payTypeOptions.add(JobOptionAdapter.allOption(mContext));
        if (payTypes != null) {
            for (DictModel model : payTypes) {
                // Entries with a null value are skipped, since the adapter would treat one as a
                // second "不限" chip.
                if (model != null && model.getValue() != null) {
                    payTypeOptions.add(model);
                }
            }
        }
        // Before onCreate there is no adapter yet, and the filled list is used when it is built.
        // After that, refresh drops checks on values no longer offered.
        if (payTypeAdapter != null) {
            payTypeAdapter.refresh();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
