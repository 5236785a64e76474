/*
 * Each row is highlighted when its zone code is in checkList, and each row's click listener edits
 * checkList and then redraws every row. setCheck appends the saved codes. MySetActivity reads the
 * live list from getCheck on save and stores an empty area when a "*" code is in it. The click
 * rules follow MySetAdapter, except that every rule involving position 0 also requires that row's
 * code to contain "*".
 */
package cn.com.melvelio.shellpublic.module.myset;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.view.joboption.JobAreaModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Area version of MySetAdapter, keyed by zone code instead of dictionary value. Position 0 is the
 * "all" entry when it is the city's own row (a zone code with "*"); a list without that row holds
 * only districts, chosen freely.
 */
public class MySetAreaAdapter extends BaseQuickAdapter<JobAreaModel, BaseViewHolder> {

    private Context mContext;
    private List<String> checkList = new ArrayList<>();
    private List<JobAreaModel> list;

    public MySetAreaAdapter(Context context, List data) {
        super(R.layout.adapter_myset, data);
        mContext = context;
        list = data;
    }

    public void setCheck(List<String> list) {
        if (list != null && list.size() > 0) {
            checkList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<String> getCheck() {
        return checkList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JobAreaModel item) {
        helper.setText(R.id.nameTv, item.getZoneName());
        if (checkList.indexOf(item.getZoneCode()) < 0) {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.myset_unselect);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_666666));
        } else {
            helper.setBackgroundRes(R.id.nameTv, R.drawable.myset_select);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_ff7d00));
        }

        helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击第0个，清空之前所有选中-必须要放在判断未点击逻辑之前
                if (checkList.indexOf(item.getZoneCode()) < 0 && helper.getAdapterPosition() == 0 && item.getZoneCode().contains("*")) {
                    checkList.clear();
                }

                //点击除第0个外，去除第0个
                if (checkList.indexOf(list.get(0).getZoneCode()) >= 0 && helper.getAdapterPosition() != 0 && list.get(0).getZoneCode().contains("*")) {
                    checkList.remove(list.get(0).getZoneCode());
                }

                //点击逻辑
                if (checkList.indexOf(item.getZoneCode()) < 0) {
                    checkList.add(item.getZoneCode());
                } else {
                    checkList.remove(item.getZoneCode());
                }

                //新选择后，针对所有的选上的情况下，第0个也要设置上
                if (list.get(0).getZoneCode().contains("*") && checkList.indexOf(list.get(0).getZoneCode()) < 0 && checkList.size() == list.size() - 1) {//全都选择了，则变成全部
                    checkList.clear();
                    checkList.add(list.get(0).getZoneCode());
                }
                notifyDataSetChanged();
            }
        });
    }
}
