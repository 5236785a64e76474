/*
 * Binds one row of the feedback thread list from an item's content, creation time, kind (mold) and
 * status, each kind and status drawn with its own label, background and, for kind, colour.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

/**
 * 问题反馈列表
 */
public class FBHistoryAdapter extends BaseQuickAdapter<FBHistoryModel.HistoryItemModel, BaseViewHolder> {

    private Context mContext;

    public FBHistoryAdapter(Context context, List data) {
        super(R.layout.adapter_fbhistory, data);

        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FBHistoryModel.HistoryItemModel item) {
        helper.setText(R.id.contentTv, item.getContent());

        // Mold 0 gets the first type's label, background and red-toned colour; any other value
        // falls to the second type.
        if (item.getMold() == 0) {
            helper.setText(R.id.typeTv, mContext.getString(R.string.feedback_type1));
            helper.setBackgroundRes(R.id.typeTv, R.drawable.feedback_type1);
            helper.setTextColor(R.id.typeTv, mContext.getResources().getColor(R.color.color_f64545));
        } else {
            helper.setText(R.id.typeTv, mContext.getString(R.string.feedback_type2));
            helper.setBackgroundRes(R.id.typeTv, R.drawable.feedback_type2);
            helper.setTextColor(R.id.typeTv, mContext.getResources().getColor(R.color.color_3fd5c4));
        }

        helper.setText(R.id.timeTv, item.getCreateTime());

        // Only status 1 shows the first status; every other value, including 0, shows the second.
        if (item.getStatus() == 1) {
            helper.setText(R.id.statusTv, mContext.getString(R.string.feedback_status1));
            helper.setBackgroundRes(R.id.statusTv, R.drawable.feedback_status1);
        } else {
            helper.setText(R.id.statusTv, mContext.getString(R.string.feedback_status2));
            helper.setBackgroundRes(R.id.statusTv, R.drawable.feedback_status2);
        }
    }
}
