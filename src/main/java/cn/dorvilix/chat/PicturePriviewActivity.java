/*
 * initData reads the extras into fields, and initWidget builds the pager and opens it at the
 * requested page. Page changes and ticks refresh the index text and check icon through
 * showCurrent, and finish packs both queues into the result. mCurrentPosition is the state shared
 * by the pager listener, toggleCurrent and showCurrent. The two queues stay disjoint because each
 * tick moves a picture from one to the other.
 */
package cn.dorvilix.chat;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.GlideWrapper;
import cn.dorvilix.chat.model.PictureModel;
import cn.dorvilix.tools.SType;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.kymjs.kjframe.ui.BindView;

/**
 * Full-screen pages of the pictures in the extra LIST, opened at POSITION, where the current
 * picture can be ticked or unticked. QUEUE is the selection so far (in tick order); PRE_COUNT
 * pictures picked earlier count towards the cap of 5. Whenever the screen closes it returns
 * QUEUE_SELECT (the selection, all checked) and QUEUE_DELETE (the pictures unticked here), with
 * result code 0 for ACTION "CHAT_SELECTED_PICTURE_PREVIEW" and 1 otherwise, the codes
 * SelectPictureActivity switches on.
 */
public class PicturePriviewActivity extends BaseSwipeBackActivity {

    /**
     * Result codes; the action string alone picks between them in finish.
     */
    private static final int RESULT_SELECTED_PREVIEW = 0;
    private static final int RESULT_ALL_PREVIEW = 1;
    /**
     * Cap on the total of PRE_COUNT plus this screen's selection.
     */
    private final int MAX_PICTURE_COUNT = 5;

    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.chat_preview_index_tv)
    private TextView indexTv;

    @BindView(id = R.id.chat_preview_check_iv, click = true)
    private ImageView checkIv;

    @BindView(id = R.id.chat_preview_vp)
    private ViewPager viewPager;

    private String mStrAction;
    private int mPreSelectedCount = 0;
    private int mCurrentPosition = 0;
    private ArrayList<PictureModel> mPictureList = new ArrayList<PictureModel>();
    /**
     * Both queues are Serializable collections, so finish can put them straight into the result
     * intent.
     */
    private LinkedBlockingQueue<PictureModel> mSelectedPictureQueue = new LinkedBlockingQueue<PictureModel>();
    private LinkedBlockingQueue<PictureModel> mDeletedPictureQueue = new LinkedBlockingQueue<PictureModel>();

    @Override
    public void setRootView() {
        setContentView(R.layout.chat_activity_picture_preview);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mStrAction = intent.getStringExtra("ACTION");
        mPreSelectedCount = intent.getIntExtra("PRE_COUNT", 0);
        mCurrentPosition = intent.getIntExtra("POSITION", 0);
        // A missing LIST or QUEUE keeps the empty defaults, so the screen opens with no pages or
        // no prior selection. The casts are unchecked, so extras of another element type fail only
        // when an element is used.
        ArrayList<PictureModel> list = (ArrayList<PictureModel>) intent.getSerializableExtra("LIST");
        if (list != null) {
            mPictureList = list;
        }
        LinkedBlockingQueue<PictureModel> queue = (LinkedBlockingQueue<PictureModel>) intent.getSerializableExtra("QUEUE");
        if (queue != null) {
            mSelectedPictureQueue = queue;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The edge swipe would fight with paging, so the screen is closed with back only.
        setSwipeBackEnable(false);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                showCurrent();
            }
        });
        // An out-of-range POSITION, e.g. 7 with 5 pictures, leaves the pager on page 0 and resets
        // mCurrentPosition to match.
        if (mCurrentPosition >= 0 && mCurrentPosition < mPictureList.size()) {
            viewPager.setCurrentItem(mCurrentPosition, false);
        } else {
            mCurrentPosition = 0;
        }
        // Called directly because opening on page 0 reports no page change, so the listener would
        // not fill in the index and check icon.
        showCurrent();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.chat_preview_check_iv:
                toggleCurrent();
                break;
        }
    }

    /**
     * Ticks or unticks the current picture. Pictures are matched by position (PictureModel
     * equality), so the copies in LIST and QUEUE are treated as the same picture.
     */
    private void toggleCurrent() {
        // With no pictures the position stays 0, which is not below the size 0, so nothing is
        // toggled.
        if (mCurrentPosition >= mPictureList.size()) {
            return;
        }
        PictureModel pm = mPictureList.get(mCurrentPosition);
        if (mSelectedPictureQueue.contains(pm)) {
            mSelectedPictureQueue.remove(pm);
            pm.setChecked(false);
            // Guarded so that unticking, reticking and unticking again lists the picture once.
            if (!mDeletedPictureQueue.contains(pm)) {
                mDeletedPictureQueue.add(pm);
            }
        } else {
            // The cap applies only to adding. With PRE_COUNT 2 and 3 in the queue, 2 + 3 = 5
            // reaches 5, so the toast is shown and nothing changes; unticking is always allowed.
            if (mPreSelectedCount + mSelectedPictureQueue.size() >= MAX_PICTURE_COUNT) {
                DialogUtil.showToast(this, getString(R.string.chat_picture_max, MAX_PICTURE_COUNT));
                return;
            }
            pm.setChecked(true);
            mSelectedPictureQueue.add(pm);
            // A picture ticked again is no longer reported as unticked.
            mDeletedPictureQueue.remove(pm);
        }
        showCurrent();
    }

    private void showCurrent() {
        // Shows a 1-based index, e.g. 3 of 8 for position 2, and 0 of 0 when the list is empty.
        indexTv.setText(getString(R.string.chat_preview_index, mPictureList.isEmpty() ? 0 : mCurrentPosition + 1,
                mPictureList.size()));
        boolean checked = mCurrentPosition < mPictureList.size()
                && mSelectedPictureQueue.contains(mPictureList.get(mCurrentPosition));
        checkIv.setImageResource(checked ? R.drawable.ytx_picture_preview_check_pressed
                : R.drawable.ytx_picture_preview_check_normal);
    }

    /**
     * Every way of closing (back key, back button, being finished from outside) hands the
     * selection back.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("QUEUE_SELECT", mSelectedPictureQueue);
        data.putExtra("QUEUE_DELETE", mDeletedPictureQueue);
        // Any other ACTION, including none, gives RESULT_ALL_PREVIEW.
        setResult(SType.ACTION_CHAT_SELECTED_PICTURE_PREVIEW.equals(mStrAction) ? RESULT_SELECTED_PREVIEW : RESULT_ALL_PREVIEW, data);
        super.finish();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictureList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView per page, filling the pager and scaled to fit. The view itself is
            // the page key, which isViewFromObject compares by identity and destroyItem removes.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideWrapper.with(PicturePriviewActivity.this)
                    .load(mPictureList.get(position).getPath())
                    .error(R.drawable.ytx_photo_fail)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
