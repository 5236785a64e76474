/*
 * Shows dictionary entries as toggle chips. checkList holds the chosen values: convert highlights
 * a chip when its value is in that list, and each chip's click listener edits checkList and then
 * redraws every row. Position 0 is the "all" entry, which excludes the others. When every other
 * entry is chosen, the selection collapses into entry 0.
 */
package cn.com.melvelio.shellpublic.module.myset;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.module.getdata.DictModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

public class MySetAdapter extends BaseQuickAdapter<DictModel, BaseViewHolder> {

    private Context mContext;
    /**
     * getCheck returns this same live list, and MySetActivity reads it on save.
     */
    private List<String> checkList = new ArrayList<>();
    private List<DictModel> list;

    public MySetAdapter(Context context, List data) {
        super(R.layout.adapter_myset, data);
        mContext = context;
        list = data;
    }

    /**
     * Appends to the current checks without clearing them. A null or empty list does nothing.
     */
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
    protected void convert(final BaseViewHolder helper, final DictModel item) {
        helper.setText(R.id.nameTv, item.getLabel());
        if (checkList.indexOf(item.getValue()) < 0) {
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
                if (checkList.indexOf(item.getValue()) < 0 && helper.getAdapterPosition() == 0) {
                    checkList.clear();
                }

                //点击除第0个外，去除第0个
                if (checkList.indexOf(list.get(0).getValue()) >= 0 && helper.getAdapterPosition() != 0) {
                    checkList.remove(list.get(0).getValue());
                }

                //点击逻辑
                if (checkList.indexOf(item.getValue()) < 0) {
                    checkList.add(item.getValue());
                } else {
                    checkList.remove(item.getValue());
                }

                //新选择后，针对所有的选上的情况下，第0个也要设置上
                if (checkList.indexOf(list.get(0).getValue()) < 0 && checkList.size() == list.size() - 1) {//全都选择了，则变成全部
                    checkList.clear();
                    checkList.add(list.get(0).getValue());
                }
                notifyDataSetChanged();
            }
        });
    }
}
