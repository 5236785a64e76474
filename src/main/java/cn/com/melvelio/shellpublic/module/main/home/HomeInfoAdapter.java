/*
 * Adapter for the home news strip: each row loads the item's news picture into picRIV, with
 * default_inf as the placeholder, and shows its title in descTv.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class HomeInfoAdapter extends BaseQuickAdapter<InfoModel.InfoItemModel, BaseViewHolder> {
    private Context mContext;

    /**
     * HomeFragement passes its infoModels list here and calls notifyDataSetChanged after editing
     * it.
     */
    public HomeInfoAdapter(Context context,List data) {
        super(R.layout.adapter_home_info, data);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, InfoModel.InfoItemModel item) {
        BitmapUtil.GlideLoad(mContext, item.getNewsPic(),R.mipmap.default_inf, (ImageView) helper.getView(R.id.picRIV));
        helper.setText(R.id.descTv,item.getTitle());
    }
}
