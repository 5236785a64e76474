package cn.com.melvelio.shellpublic.view.joboption;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chip grid of the job option dialogs, keyed by DictModel value. An item with a null value is the
 * "不限" chip: it shows as checked while nothing else is, and tapping it clears the choice.
 * With multiple set, taps toggle values; otherwise a tap replaces the choice.
 */
class JobOptionAdapter extends BaseQuickAdapter<DictModel, BaseViewHolder> {

    private Context mContext;
    private boolean multiple;
    private List<DictModel> list;
    /**
     * Checked values in tap order. Never holds null, and empty means "不限".
     */
    private List<String> checkList = new ArrayList<>();

    JobOptionAdapter(Context context, List<DictModel> data, boolean multiple) {
        super(R.layout.adapter_joboption, data);
        this.mContext = context;
        // Stored as given, not copied, so the owner's changes to the list take effect after
        // refresh().
        this.list = data;
        this.multiple = multiple;
    }

    /**
     * "不限" entry placed first in the option lists.
     */
    static DictModel allOption(Context context) {
        // The null value is what makes this the "不限" chip.
        return option(context.getString(R.string.maintabs_option_all), null);
    }

    static DictModel option(String label, String value) {
        DictModel model = new DictModel();
        model.setLabel(label);
        model.setValue(value);
        return model;
    }

    /**
     * A copy of the checked values; empty when "不限" is checked.
     */
    List<String> getCheckList() {
        // A copy, so a listener holding the list cannot change the grid's selection.
        return new ArrayList<>(checkList);
    }

    /**
     * The checked value of a single-choice grid, "" for "不限".
     */
    String getCheck() {
        // A single-choice grid holds at most one value. In a multiple grid this is the first value
        // tapped.
        return checkList.isEmpty() ? "" : checkList.get(0);
    }

    void clearCheck() {
        checkList.clear();
        notifyDataSetChanged();
    }

    /**
     * Call after the option list changed: values no longer offered are unchecked.
     */
    void refresh() {
        List<String> offered = new ArrayList<>();
        for (DictModel model : list) {
            if (model.getValue() != null) {
                offered.add(model.getValue());
            }
        }
        // Example: checked [a, c], now offered [不限, a, b], leaves [a].
        checkList.retainAll(offered);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final DictModel item) {
        helper.setText(R.id.nameTv, item.getLabel());
        // "不限" shows as checked exactly when no other value is checked.
        boolean checked = item.getValue() == null ? checkList.isEmpty() : checkList.contains(item.getValue());
        if (checked) {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.job_type_select);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_ff7d00));
        } else {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.job_type_unselect);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_666666));
        }
        helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getValue() == null) {
                    // Tapping "不限" clears every other check.
                    checkList.clear();
                } else if (multiple) {
                    // Toggle, so a value is never added twice.
                    if (checkList.contains(item.getValue())) {
                        checkList.remove(item.getValue());
                    } else {
                        checkList.add(item.getValue());
                    }
                } else {
                    // Single choice: the new value replaces the old one.
                    checkList.clear();
                    checkList.add(item.getValue());
                }
                // The whole grid is redrawn, because the "不限" chip and the chip tapped before
                // change along with this one.
                notifyDataSetChanged();
            }
        });
    }
}
