/*
 * Binds each news item to an adapter_info row, loading its picture into picIv through BitmapUtil
 * and setting its synopsis and creation time as text.
 */
package cn.com.melvelio.shellpublic.module.info;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.module.main.home.InfoModel;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class InfoAdapter extends BaseQuickAdapter<InfoModel.InfoItemModel, BaseViewHolder> {

    private Context mContext;

    /**
     * BaseQuickAdapter keeps this list as its data, so changes the caller makes to it appear after
     * a notify call.
     */
    public InfoAdapter(Context context, List data) {
        super(R.layout.adapter_info, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoModel.InfoItemModel item) {
        BitmapUtil.GlideLoad(mContext, item.getNewsPic(), (ImageView) helper.getView(R.id.picIv));
        helper.setText(R.id.contentTv, item.getSynopsis());
        helper.setText(R.id.timeTv, item.getCreateTime());
    }

}
