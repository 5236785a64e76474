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
 * 地区筛选: drop-down panel under the job list's option bar with the districts of the chosen city
 * as a 4-column chip grid ("不限" first, several districts may be checked), reset and commit.
 * Top bars and mask as in JobOptionDialog.
 */
public class JobCityDialog extends JobOptionDialog {
    private Context mContext;

    /**
     * The caller's list, kept rather than copied: JobsFragement refills it in place and the
     * chips are rebuilt from it on every show and every setCityData.
     */
    private List<JobAreaModel> cityData = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * replaced.
     */
    private List<DictModel> options = new ArrayList<>();
    private JobOptionAdapter cityAdapter;

    private OnCityClickListener onCityClickListener;

    public JobCityDialog(Context context, int themeResId) {
        // Built on the grid layout, which holds the resetBtn, commitBtn and jobOptionRV views used
        // below.
        super(context, themeResId, R.layout.dialog_joboption_grid);
        mContext = context;
    }

    public interface OnCityClickListener {
        /**
         * @param checkList zone codes of the checked districts, empty for "不限"
         */
        void onCityClick(List<String> checkList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.commitBtn).setOnClickListener(this);

        RecyclerView cityRV = (RecyclerView) findViewById(R.id.jobOptionRV);
        cityRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Built here rather than in the constructor, so setCityData before the first show only
        // fills options.
        cityAdapter = new JobOptionAdapter(mContext, options, true);
        cityRV.setAdapter(cityAdapter);
        // Fills the chips from data set before the dialog was first created.
        refreshOptions();
    }

    @Override
    protected void onShown() {
        // onCreate runs inside the first show(), so the chips exist here.
        refreshOptions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                if (onCityClickListener != null) {
                    // The checked zone codes are reported only on commit, never on reset.
                    onCityClickListener.onCityClick(cityAdapter.getCheckList());
                }
                dismiss();
                break;
            case R.id.resetBtn:
                // Reset only clears the checks; the dialog stays open and the listener is not
                // told.
                cityAdapter.clearCheck();
                break;
            default:
                // Other clicks, such as the top bars and the mask, are handled by JobOptionDialog.
                super.onClick(v);
                break;
        }
    }

    /**
     * Districts of the chosen city; a new city's districts drop the checks of the old ones.
     */
    public void setCityData(List<JobAreaModel> cityData) {
        // null is treated as a city without districts, leaving only "不限".
        this.cityData = cityData == null ? new ArrayList<JobAreaModel>() : cityData;
        refreshOptions();
    }

    private void refreshOptions() {
        options.clear();
        // "不限" is always the first chip.
        options.add(JobOptionAdapter.allOption(mContext));
        for (JobAreaModel model : cityData) {
            // The city's own "*" entry is the "不限" chip added above.
            if (model != null && model.getZoneCode() != null && !model.getZoneCode().contains("*")) {
                options.add(JobOptionAdapter.option(model.getZoneName(), model.getZoneCode()));
            }
        }
        // cityAdapter is null until onCreate, which refreshes again itself.
        if (cityAdapter != null) {
            cityAdapter.refresh();
        }
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
}
