/*
 * Shows the example screenshot URLs, one image per cell, each loaded by BitmapUtil.GlideLoad into
 * the imagev view of adapter_onlinejobsubmitexp.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class OnlineJobSubmitExpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public OnlineJobSubmitExpAdapter(Context context, List data) {
        super(R.layout.adapter_onlinejobsubmitexp, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        BitmapUtil.GlideLoad(mContext, item, (ImageView) helper.getView(R.id.imagev));
    }

}
