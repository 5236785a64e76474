/*
 * Builds one intro page and one indicator dot per entry of the parallel resource arrays, then
 * shows the pages in the pager and keeps the dots and start button in step with the selected page.
 * initData fills pages and dots, and initWidget depends on them: the adapter reads pages, and
 * showPage reads both lists by the same index.
 */
package cn.com.melvelio.shellpublic.module.welcome;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.CommonBaseActivity;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 引导页: a few intro pages in a ViewPager. "跳过" or the start button on the last page closes it
 * and returns to the screen that opened it (main, login or about). The first-run flag needs no
 * writing here: ConfigPreferences.isFirstTime() clears it when the caller reads it.
 */
public class GuideActivity extends CommonBaseActivity {

    /**
     * Parallel arrays: index i gives page i its title, text and background colour. TITLES.length
     * sets the page count, so TEXTS and COLORS need at least as many entries.
     */
    private static final int[] TITLES = {R.string.maintabs_guide_title1, R.string.maintabs_guide_title2, R.string.maintabs_guide_title3};
    private static final int[] TEXTS = {R.string.maintabs_guide_text1, R.string.maintabs_guide_text2, R.string.maintabs_guide_text3};
    private static final int[] COLORS = {R.color.maintabs_guide_bg1, R.color.maintabs_guide_bg2, R.color.maintabs_guide_bg3};

    @BindView(id = R.id.guidePager)
    private ViewPager guidePager;
    @BindView(id = R.id.guideSkipTv, click = true)
    private TextView guideSkipTv;
    @BindView(id = R.id.guideStartBtn, click = true)
    private Button guideStartBtn;
    @BindView(id = R.id.guideDotsLayout)
    private LinearLayout guideDotsLayout;

    /**
     * pages and dots share indices, one entry each per page, added together in initData.
     */
    private List<View> pages = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initData() {
        super.initData();
        int dotMargin = ViewUtil.dip2px(this, 5);
        for (int i = 0; i < TITLES.length; i++) {
            // Passing guidePager gives the page its layout params, while attachToRoot false leaves
            // it unattached; the adapter adds it in instantiateItem, and attaching it here too
            // would give it a parent twice.
            View page = getLayoutInflater().inflate(R.layout.activity_guide_page, guidePager, false);
            page.setBackgroundColor(getResources().getColor(COLORS[i]));
            ((TextView) page.findViewById(R.id.guideTitleTv)).setText(TITLES[i]);
            ((TextView) page.findViewById(R.id.guideTextTv)).setText(TEXTS[i]);
            pages.add(page);

            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            guideDotsLayout.addView(dot, lp);
            dots.add(dot);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The objects returned by instantiateItem are the page views themselves, so
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is built once and reused; destroyItem removes it from the
                // container, so a later re-add does not fail because the view already has a
                // parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The first page is set explicitly because the listener is not called for the page shown
        // when the adapter is set.
        showPage(0);
    }

    /**
     * Marks the page's dot; the start button shows on the last page only.
     */
    private void showPage(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? R.drawable.maintabs_guide_dot_selected : R.drawable.maintabs_guide_dot);
        }
        // With three pages, only position 2 shows the button; positions 0 and 1 hide it with GONE.
        guideStartBtn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.guideSkipTv:
            case R.id.guideStartBtn:
                finish();
                break;
        }
    }
}
