package cn.com.melvelio.shellpublic.module.main.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    private List<Integer> bannerResIds = new ArrayList<>();
    private List<BannerModel.BannerItemModel> bannerModels = new ArrayList<>();

    public GalleryPagerAdapter(Context context, List<BannerModel.BannerItemModel> bannerList) {
        this.bannerModels = bannerList;
    }

    public GalleryPagerAdapter(List<Integer> bannerList) {
        this.bannerResIds = bannerList;

    }

    @Override
    public int getCount() {
        return bannerModels != null && bannerModels.size() > 0 ? bannerModels.size():bannerResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView item = new ImageView(MyApplication.getContext());
        if (bannerModels != null && bannerModels.size() > 0) {
            BitmapUtil.GlideLoad(MyApplication.getContext(), bannerModels.get(position).getMenuIcon() , R.mipmap.default_banner, item);
        } else {
            item.setImageResource(bannerResIds.get(position));
        }
        item.setScaleType(ImageView.ScaleType.FIT_XY);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerModels != null && bannerModels.size() > 0) {
                    BannerModel.BannerItemModel bannerItemModel = bannerModels.get(position);
                    if (bannerItemModel.getMenuType() != null && bannerItemModel.getMenuType().equals("view") && !StringUtil.isEmppty(bannerItemModel.getUrl())) {
                        ActivityUtil.startWebActivity(MyApplication.getContext(), bannerItemModel.getUrl());
                    }
                }
            }
        });
        return item;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

}
