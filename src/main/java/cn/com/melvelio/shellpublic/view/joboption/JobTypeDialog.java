package cn.com.melvelio.shellpublic.view.joboption;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位类型筛选: drop-down panel under the job list's option bar with the job types of the
 * dictionary (JobTypeConfig) as a 4-column chip grid ("不限" first, several types may be
 * checked), reset and commit. Top bars as in JobCityDialog.
 */
public class JobTypeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private List<DictModel> options = new ArrayList<>();
    private JobOptionAdapter typeAdapter;

    private OnTypeClickListener onTypeClickListener;
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;
    private OnOptionListener onOptionListener;

    public JobTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        options.add(JobOptionAdapter.allOption(context));
    }

    public interface OnTypeClickListener {
        /**
         * @param selectList values of the checked job types, empty for "不限"
         */
        void onTypeClick(List<String> selectList);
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
        setContentView(R.layout.dialog_joboption_grid);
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
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.commitBtn).setOnClickListener(this);
        findViewById(R.id.maskView).setOnClickListener(this);

        RecyclerView typeRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        typeRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        typeAdapter = new JobOptionAdapter(mContext, options, true);
        typeRV.setAdapter(typeAdapter);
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
            case R.id.commitBtn:
                if (onTypeClickListener != null) {
                    onTypeClickListener.onTypeClick(typeAdapter.getCheckList());
                }
                dismiss();
                break;
            case R.id.resetBtn:
                typeAdapter.clearCheck();
                break;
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

    /**
     * The job type dictionary; null (nothing cached yet) leaves only "不限".
     */
    public void setTypeData(List<JobTypeModel> typeData) {
        options.clear();
        options.add(JobOptionAdapter.allOption(mContext));
        if (typeData != null) {
            for (JobTypeModel model : typeData) {
                if (model != null && model.getValue() != null) {
                    options.add(JobOptionAdapter.option(model.getLabel(), model.getValue()));
                }
            }
        }
        if (typeAdapter != null) {
            typeAdapter.refresh();
        }
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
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
