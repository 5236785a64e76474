/*
 * Binds each online task row, filling in the icon (loaded into a round image), the name, the
 * remaining count, the price and the end time. Each text value goes into a format string from
 * resources.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 描述：兼职-灵活用工列表
 */

public class OnlineJobAdapter extends BaseQuickAdapter<OnlineJobModel.OnlineJobItemModel, BaseViewHolder> {

    private Context mContext;

    public OnlineJobAdapter(Context context, List data) {
        super(R.layout.adapter_onlinejob, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineJobModel.OnlineJobItemModel item) {
        BitmapUtil.GlideLoadCompay(mContext, item.getTaskIcon(), (RoundImageView) helper.getView(R.id.picRIV));

        helper.setText(R.id.nameTv, item.getTaskName());
        helper.setText(R.id.timesTv, String.format(mContext.getString(R.string.onlinejob_timesformat), ""+item.getRemainingNum()));
        // taskPrice is divided by 100 as a float before formatting, so a value of 1250 shows as
        // 12.5 and 1200 as 12.0.
        helper.setText(R.id.moneyTv, String.format(mContext.getString(R.string.onlinejob_moneyformat), ""+(item.getTaskPrice()/100f)));
        // The end time is given in milliseconds and turned into text by DateUtil.
        helper.setText(R.id.endTv, String.format(mContext.getString(R.string.onlinejob_endformat), DateUtil.longToString(item.getEndTimeMills())));
    }
}
