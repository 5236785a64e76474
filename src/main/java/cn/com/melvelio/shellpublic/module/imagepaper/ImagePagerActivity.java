/*
 * Shows a list of pictures in a ViewPager, one full-screen ImageView per page, loaded through
 * BitmapUtil.GlideLoad. initData reads the list from the intent, and the adapter and the counter
 * use it afterwards, so initData must run before initWidget. A missing list becomes empty, which
 * gives zero pages. initWidget turns swipe-back off, sets the start page and keeps the counter in
 * step with the selected page.
 */
package cn.com.melvelio.shellpublic.module.imagepaper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Full-screen picture viewer. Extras: "image_urls" (ArrayList of picture URLs or local file
 * paths) and "image_index" (the picture shown first, default 0). A swipe moves through the
 * pictures; a tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseSwipeBackActivity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    @BindView(id = R.id.imagePager)
    private ViewPager imagePager;
    @BindView(id = R.id.indexTv)
    private TextView indexTv;

    private Context mContext;
    private List<String> urls;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_imagepager);
        mContext = this;
    }

    @Override
    public void initData() {
        super.initData();
        // This is null when the extra is absent. An empty list replaces it, so getCount and the
        // counter need no null checks.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Horizontal swipes belong to the pager, not to swipe-back.
        setSwipeBackEnable(false);
        imagePager.setAdapter(new ImageAdapter());
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An index outside the list, for example 5 with three pictures, falls back to the first
        // page. With an empty list, every index resets to 0.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        // Passing false skips the scroll animation, so the viewer opens directly on the chosen
        // picture.
        imagePager.setCurrentItem(index, false);
        // The counter is shown only when there is more than one picture.
        indexTv.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // The counter for the start page is filled here rather than left to the page listener.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions start at 0, so position 2 in a list of five pictures is passed as 3 and 5.
        indexTv.setText(getString(R.string.screens_imagepager_index, position + 1, urls.size()));
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // its own object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view; destroyItem removes it from the container when the pager
            // drops that page.
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            BitmapUtil.GlideLoad(mContext, urls.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
