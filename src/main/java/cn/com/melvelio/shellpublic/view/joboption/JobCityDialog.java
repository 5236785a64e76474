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
 * 地区筛选: drop-down panel under the job list's option bar with the districts of the chosen city
 * as a 4-column chip grid ("不限" first, several districts may be checked), reset and commit.
 * The top of the window is a see-through copy of the title bar (closes) and of the option bar
 * (reported through OnOptionListener: 1 area, 2 type, 3 sort, 4 filter).
 */
public class JobCityDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * The caller's list, kept rather than copied: JobsFragement refills it in place and the
     * chips are rebuilt from it on every show and every setCityData.
     */
    private List<JobAreaModel> cityData = new ArrayList<>();
    private List<DictModel> options = new ArrayList<>();
    private JobOptionAdapter cityAdapter;

    private OnCityClickListener onCityClickListener;
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;
    private OnOptionListener onOptionListener;

    public JobCityDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public interface OnCityClickListener {
        /**
         * @param checkList zone codes of the checked districts, empty for "不限"
         */
        void onCityClick(List<String> checkList);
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
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.commitBtn).setOnClickListener(this);
        findViewById(R.id.maskView).setOnClickListener(this);

        RecyclerView cityRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        cityRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        cityAdapter = new JobOptionAdapter(mContext, options, true);
        cityRV.setAdapter(cityAdapter);
        refreshOptions();
    }

    @Override
    public void show() {
        // onCreate runs inside the first show(), so the chips exist after super.show().
        super.show();
        refreshOptions();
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
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(cityAdapter.getCheckList());
                }
                dismiss();
                break;
            case R.id.resetBtn:
                cityAdapter.clearCheck();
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
     * Districts of the chosen city; a new city's districts drop the checks of the old ones.
     */
    public void setCityData(List<JobAreaModel> cityData) {
        this.cityData = cityData == null ? new ArrayList<JobAreaModel>() : cityData;
        refreshOptions();
    }

    private void refreshOptions() {
        options.clear();
        options.add(JobOptionAdapter.allOption(mContext));
        for (JobAreaModel model : cityData) {
            // The city's own "*" entry is the "不限" chip added above.
            if (model != null && model.getZoneCode() != null && !model.getZoneCode().contains("*")) {
                options.add(JobOptionAdapter.option(model.getZoneName(), model.getZoneCode()));
            }
        }
        if (cityAdapter != null) {
            cityAdapter.refresh();
        }
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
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
