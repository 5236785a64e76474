/*
 * Shows job-type labels as toggle chips and keeps the values of the selected chips in checkList. A
 * tap adds or removes the value and then redraws every row, so each chip's colour comes from
 * whether checkList contains its value.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineJobTypeAdapter extends BaseQuickAdapter<DictModel, BaseViewHolder> {

    private Context mContext;

    public OnlineJobTypeAdapter(Context context, List<DictModel> list) {
        super(R.layout.adapter_onlinejob_type, list);
        this.mContext = context;
    }

    /**
     * Holds selected DictModel values, each at most once, because a value is added only when it is
     * absent.
     */
    private List<String> checkList = new ArrayList<>();

    public void clearCheckList() {
        checkList.clear();
        notifyDataSetChanged();
    }

    public List<String> getCheckList() {
        // The adapter's own list is returned, not a copy, so later toggles show up in it.
        return checkList == null ? new ArrayList<>() : checkList;
    }

    @Override
    protected void convert(BaseViewHolder helper, DictModel item) {
        helper.setText(R.id.nameTv, item.getLabel());
        // indexOf below zero means unselected: the grey background and 666666 text; otherwise the
        // select drawable and ff7d00 text.
        if (checkList.indexOf(item.getValue()) < 0) {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.job_type_unselect);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_666666));
        } else {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.job_type_select);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_ff7d00));
        }
        helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership, and the full refresh redraws every chip's colours.
                if (checkList.indexOf(item.getValue()) < 0) {
                    checkList.add(item.getValue());
                } else {
                    checkList.remove(item.getValue());
                }
                notifyDataSetChanged();
            }
        });
    }

}
