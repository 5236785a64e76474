/*
 * Loads each step screenshot URL into its grid cell through BitmapUtil's Glide helper.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class OnlineJobStepPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public OnlineJobStepPicAdapter(Context context, List<String> list) {
        super(R.layout.adapter_onlinejobsteppic, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The item is the URL string taken from the step's pipe-separated screenshot list.
        BitmapUtil.GlideLoad(mContext,item,(ImageView) helper.getView(R.id.imageIv));
    }
}
