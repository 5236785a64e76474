/*
 * Binds sign-in record items to list rows, picking one of two row layouts from each item's type
 * and filling in a formatted sign time and a status label. The item type comes from
 * SignRecordModel.RecordItemModel.getItemType, which alternates by list position.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class SignRecordAdapter extends BaseMultiItemQuickAdapter<SignRecordModel.RecordItemModel, BaseViewHolder> {

    private Context mContext;

    public SignRecordAdapter(Context context, List data) {
        super(data);
        this.mContext = context;
        // SINGLE items use adapter_signrecord2 and DOUBLE items use adapter_signrecord1; convert
        // relies on both layouts having timeTv and statusTv.
        addItemType(SignRecordModel.RecordItemModel.SINGLE, R.layout.adapter_signrecord2);
        addItemType(SignRecordModel.RecordItemModel.DOUBLE, R.layout.adapter_signrecord1);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignRecordModel.RecordItemModel item) {
        helper.setText(R.id.timeTv, StringUtil.longToString(item.getSignTime()));

        // Both branches set the same text, so the two row types differ only in the layout
        // registered for each.
        switch (helper.getItemViewType()) {

            case SignRecordModel.RecordItemModel.SINGLE:
                helper.setText(R.id.statusTv, item.getStatusStr());
                break;
            case SignRecordModel.RecordItemModel.DOUBLE:
                helper.setText(R.id.statusTv, item.getStatusStr());
                break;
        }
    }
}
