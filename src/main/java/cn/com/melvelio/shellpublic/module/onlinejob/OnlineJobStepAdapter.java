/*
 * Renders each step of an online job as a numbered label, its description and, when present, a
 * three-column grid of screenshot images. Screenshot URLs come from one pipe-separated string that
 * is split for the grid and split again when a picture is tapped. Tapping a picture opens the full
 * image pager at that picture.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.melvelio.commonlibrary.util.NumberExchange;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineJobStepAdapter extends BaseQuickAdapter<OnlineJobDetailModel.Step, BaseViewHolder> {

    private Context mContext;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public OnlineJobStepAdapter(Context context, List<OnlineJobDetailModel.Step> list) {
        super(R.layout.adapter_onlinejobstep, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineJobDetailModel.Step item) {
        // The step number is one more than the adapter position, turned into a Chinese numeral, so
        // the first row uses numberToChinese(1).
        helper.setText(R.id.stepTv, "第" + NumberExchange.numberToChinese(helper.getAdapterPosition() + 1) + "步");
        helper.setText(R.id.describTv, item.getDescription());
        // A null or empty screenshot string hides the picture grid for this row.
        if (item.getScreenshot() == null || item.getScreenshot().equals("")) {
            helper.setVisible(R.id.picRV, false);
        } else {
            helper.setVisible(R.id.picRV, true);
            RecyclerView picRV = (RecyclerView) helper.getView(R.id.picRV);
            // Three pictures per row.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            picRV.setNestedScrollingEnabled(false);
            // The divider is added on the first bind only, so a recycled holder keeps one.
            if (picRV.getItemDecorationCount() == 0) {
                picRV.addItemDecoration(new RecycleViewDivider(
                        mContext,
                        GridLayoutManager.HORIZONTAL,
                        (int) mContext.getResources().getDimension(R.dimen.space_10),
                        mContext.getResources().getColor(R.color.divider_ffffff)));
            }
            picRV.setLayoutManager(manager);
            // A new layout manager and adapter are set on every bind, so a recycled row never
            // keeps the previous step's pictures; "a.png|b.png" splits on the escaped pipe into
            // two entries.
            OnlineJobStepPicAdapter onlineJobStepPicAdapter = new OnlineJobStepPicAdapter(mContext, Arrays.asList(item.getScreenshot().split("\\|")));
            picRV.setAdapter(onlineJobStepPicAdapter);
            onlineJobStepPicAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The same split gives the same order as the grid, so the tapped position
                    // indexes the right URL; the values are copied into an ArrayList to go into
                    // the intent.
                    String[] picArray = item.getScreenshot().split("\\|");
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < picArray.length; i++) {
                        arrayList.add(picArray[i]);
                    }
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", arrayList);
                    intent.putExtra("image_index", position);
                    ActivityUtil.startActivity(mContext, intent);
                }
            });
        }
    }
}
