/*
 * Shows job types as tappable labels and tracks which type values are chosen, drawing chosen
 * labels orange and the rest grey. A tap toggles the item's value in the selection and redraws the
 * whole list, and callers read the result back through getCheck.
 */
package cn.com.melvelio.shellpublic.module.myset;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.view.joboption.JobTypeModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的设置-意向工作类型
 */

public class MySetTypeAdapter extends BaseQuickAdapter<JobTypeModel, BaseViewHolder> {

    private Context mContext;
    /**
     * Holds the values of chosen JobTypeModel items in the order they were picked; getCheck
     * returns this same list, not a copy.
     */
    private List<String> checkList = new ArrayList<>();

    public MySetTypeAdapter(Context context, List<JobTypeModel> data) {
        super(R.layout.adapter_myset, data);
        mContext = context;
    }

    /**
     * Appends to the current selection rather than replacing it, and ignores a null or empty list;
     * the five-item limit is checked only on taps.
     */
    public void setCheck(List<String> list){
        if (list != null && list.size()>0){
            checkList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<String> getCheck(){
        return checkList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JobTypeModel item) {
        helper.setText(R.id.nameTv, item.getLabel());

        if (checkList.indexOf(item.getValue()) < 0){
            helper.setBackgroundRes(R.id.nameTv, R.drawable.myset_unselect);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_666666));
        }else{
            helper.setBackgroundRes(R.id.nameTv, R.drawable.myset_select);
            helper.setTextColor(R.id.nameTv, mContext.getResources().getColor(R.color.textcolor_ff7d00));
        }

        helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已选5个时，只能点已选择的值
                if (checkList.size() >= 5 && checkList.indexOf(item.getValue()) < 0){
                    return;
                }

                // Example: with values A and B chosen, tapping A removes it and tapping C adds it,
                // giving B, C.
                if (checkList.indexOf(item.getValue()) < 0){
                    checkList.add(item.getValue());
                }else{
                    checkList.remove(item.getValue());
                }
                notifyDataSetChanged();
            }
        });
    }
}
