/*
 * Shows a grid of pictures passed in by the launching intent and lets the user tick them, keeping
 * ticked models in tick order in mSelectedPictureQueue and mirroring each tick on the model's
 * checked flag. Tapping a cell or the preview button opens PicturePriviewActivity with the list,
 * the queue and the pre-selected count. Its result carries a new selected queue and a queue of
 * removed items, whose flags are copied back into mPictureList by their stored positions before
 * the grid is redrawn. For the chat add-picture type, the finish button posts the selection as a
 * ChoosePic EventBus event and closes this screen and the preview screen.
 */
package cn.dorvilix.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AppManager;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.GlideWrapper;
import cn.dorvilix.chat.model.PictureModel;
import cn.dorvilix.chat.widget.ItemImageView;
import cn.dorvilix.tools.SType;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.kymjs.kjframe.ui.BindView;

public class SelectPictureActivity extends BaseSwipeBackActivity {
    /**
     * Pictures chosen before this screen opened. It counts toward MAX_PICTURE_COUNT together with
     * the queue size, and it is read from the intent only for the chat add-picture type, so for
     * other types it stays 0.
     */
    private int mPreSelectedCount = 0;


    private Context mContext;

    private PictureAdapter adpPictureList;
    /**
     * Cap on pre-selected plus newly ticked pictures; with PRE_COUNT 3, only two more ticks are
     * accepted.
     */
    private final int MAX_PICTURE_COUNT = 5;
    private ArrayList<PictureModel> mPictureList = new ArrayList<PictureModel>();
    /**
     * Ticked pictures in the order they were ticked. Its size is what countTv shows, and the
     * preview screen's result replaces it wholesale.
     */
    private LinkedBlockingQueue<PictureModel> mSelectedPictureQueue
            = new LinkedBlockingQueue<PictureModel>();

    private String mStrType;
    /**
     * Side length of each square grid cell in pixels, set in initWidget before the adapter is
     * attached.
     */
    private int mImageItemWidth = 0;

    private Animation mTvAnimation;

    @BindView(id = R.id.gridView)
    private GridView gridView;
    @BindView(id = R.id.countTv)
    private TextView countTv;

    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.cancelTv, click = true)
    private TextView cancelTv;

    @BindView(id = R.id.finishTv, click = true)
    private TextView finishTv;

    @BindView(id = R.id.previewTv, click = true)
    private TextView previewTv;
    private BitmapCache cache;
    @Override
    public void setRootView() {
        setContentView(R.layout.ytx_activity_select_picture);
        mContext = this;
    }

    @Override
    public void initData() {
        super.initData();
        cache = new BitmapCache();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        try {
            DisplayMetrics dMetrics = new DisplayMetrics();
            //Activity.getWindowManager()：获得WindowManager对象，对象调用getDefaultDisplay()方法获得Display对象。
            //Display的getMetrics()方法获得屏幕的宽和高。
            getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            // Integer division, so a 1080-pixel-wide screen gives 270-pixel cells and any
            // remainder is dropped.
            mImageItemWidth = dMetrics.widthPixels / 4;


            Intent intent = getIntent();
            mStrType = intent.getStringExtra("TYPE");
            // For any other type, the list stays the empty ArrayList created with the field, so
            // the grid shows nothing.
            if (SType.TYPE_CHAT_ADD_PICTURE.equals(mStrType)) {
                mPreSelectedCount = intent.getIntExtra("PRE_COUNT", 0);
                // If the extra is absent, mPictureList becomes null; getCount and getItem guard
                // against that.
                mPictureList = (ArrayList<PictureModel>) intent.getSerializableExtra("LIST");
            }

            mTvAnimation = AnimationUtils.loadAnimation(this, R.anim.ytx_tv_count_anim);
            adpPictureList = new PictureAdapter();
            gridView.setAdapter(adpPictureList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the setup above threw, so the grid still gets its item-click listener.
        initListener();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                // Going back to the album passes only the type and the pre-count, not the current
                // ticks, and this screen is finished.
                Intent albumIntent = new Intent();
                albumIntent.setClass(this, AlbumActivity.class);
                albumIntent.putExtra("TYPE", mStrType);
                albumIntent.putExtra("PRE_COUNT", mPreSelectedCount);
                startActivity(albumIntent);
                finish();
                break;
            case R.id.previewTv:
                // Copies the queue into a list so the preview pages through only the ticked
                // pictures, starting at index 0; the queue itself is also sent so the preview can
                // change it.
                ArrayList<PictureModel> previewList = new ArrayList<PictureModel>();
                for (PictureModel pm : mSelectedPictureQueue) {
                    previewList.add(pm);
                }
                Intent intent = new Intent();
                intent.putExtra("TYPE", mStrType);
                if (SType.TYPE_CHAT_ADD_PICTURE.equals(mStrType)) {
                    intent.putExtra("ACTION", SType.ACTION_CHAT_SELECTED_PICTURE_PREVIEW);
                }
                intent.putExtra("POSITION", 0);
                intent.putExtra("PRE_COUNT", mPreSelectedCount);
                intent.putExtra("LIST", previewList);
                intent.putExtra("QUEUE", mSelectedPictureQueue);
                intent.setClass(this, PicturePriviewActivity.class);
                startActivityForResult(intent, SELECT_PICTURE_PREVIEW);
                break;
            case R.id.cancelTv:
                finish();
                break;
            case R.id.finishTv:
                // Outside the chat add-picture type, the finish button does nothing.
                if (SType.TYPE_CHAT_ADD_PICTURE.equals(mStrType)) {
                    ArrayList<PictureModel> pictureList = new ArrayList<PictureModel>();
                    for (PictureModel pm : mSelectedPictureQueue) {
                        pictureList.add(pm);
                    }
                    EventBus.getDefault().post(new PubEvent.ChoosePic(pictureList));
                    // AppManager closes this screen and also the preview screen, if one is open.
                    AppManager.getAppManager().finishActivity(SelectPictureActivity.class);
                    AppManager.getAppManager().finishActivity(PicturePriviewActivity.class);

                }
                break;
        }
    }

    /**
     * Request codes for the two preview launches: 0 from the preview button and 1 from tapping a
     * grid cell. onActivityResult compares the result code with these values.
     */
    private final int SELECT_PICTURE_PREVIEW = 0;
    private final int ALL_PICTURE_PREVIEW = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (resultCode) {
                case SELECT_PICTURE_PREVIEW:
                    mSelectedPictureQueue = (LinkedBlockingQueue<PictureModel>) data.getSerializableExtra
                            ("QUEUE_SELECT");
                    LinkedBlockingQueue<PictureModel> pQueue = (LinkedBlockingQueue<PictureModel>) data
                            .getSerializableExtra("QUEUE_DELETE");
                    for (PictureModel pm : mSelectedPictureQueue) {
                        if (pm.isChecked()) {
                            mPictureList.get(pm.getPosition()).setChecked(true);
                        } else {
                            mPictureList.get(pm.getPosition()).setChecked(false);
                        }
                    }
                    // Deleted items are applied after selected ones, so if a position appears in
                    // both queues, the flag from the deleted queue wins.
                    for (PictureModel pm : pQueue) {
                        if (pm.isChecked()) {
                            mPictureList.get(pm.getPosition()).setChecked(true);
                        } else {
                            mPictureList.get(pm.getPosition()).setChecked(false);
                        }
                    }
                    // The count covers only pictures ticked on this screen, not the pre-selected
                    // ones.
                    countTv.setText(mSelectedPictureQueue.size() + "");
                    adpPictureList.notifyDataSetChanged();
                    break;

                case ALL_PICTURE_PREVIEW:
                    mSelectedPictureQueue = (LinkedBlockingQueue<PictureModel>) data.getSerializableExtra
                            ("QUEUE_SELECT");
                    LinkedBlockingQueue<PictureModel> pQueue2 = (LinkedBlockingQueue<PictureModel>) data
                            .getSerializableExtra("QUEUE_DELETE");
                    for (PictureModel pm : mSelectedPictureQueue) {
                        if (pm.isChecked()) {
                            mPictureList.get(pm.getPosition()).setChecked(true);
                        } else {
                            mPictureList.get(pm.getPosition()).setChecked(false);
                        }
                    }
                    for (PictureModel pm : pQueue2) {
                        if (pm.isChecked()) {
                            mPictureList.get(pm.getPosition()).setChecked(true);
                        } else {
                            mPictureList.get(pm.getPosition()).setChecked(false);
                        }
                    }
                    countTv.setText(mSelectedPictureQueue.size() + "");
                    adpPictureList.notifyDataSetChanged();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * Tapping a cell, rather than its check mark, opens the preview at that cell's index with the
     * whole list, so the user can page through every picture.
     */
    public void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectPictureActivity.this, PicturePriviewActivity.class);
                intent.putExtra("TYPE", mStrType);
                if (SType.TYPE_CHAT_ADD_PICTURE.equals(mStrType)) {
                    intent.putExtra("ACTION", SType.ACTION_CHAT_ALL_PICTURE_PREVIEW);
                }
                intent.putExtra("POSITION", position);
                intent.putExtra("PRE_COUNT", mPreSelectedCount);
                intent.putExtra("QUEUE", mSelectedPictureQueue);
                intent.putExtra("LIST", mPictureList);
                startActivityForResult(intent, ALL_PICTURE_PREVIEW);
            }
        });
    }

    private class PictureAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PictureAdapter() {
            mInflater = LayoutInflater.from(SelectPictureActivity.this);
        }

        @Override
        public int getCount() {
            return mPictureList != null ? mPictureList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPictureList != null ? mPictureList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled through ViewHolder. The square size is set only when a cell is
            // inflated, because a recycled view keeps its layout params.
            final PictureModel currentModel = mPictureList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ytx_item_select_picture_list, parent, false);
                holder = new ViewHolder();
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.select_picture_item_iv_picture);
                ViewGroup.LayoutParams params = holder.ivPicture.getLayoutParams();
                params.width = mImageItemWidth;
                params.height = mImageItemWidth;
                holder.ivPicture.setLayoutParams(params);
                holder.ivCheck = (ItemImageView) convertView.findViewById(R.id.select_picture_item_iv_picture_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check mark is redrawn from the model on every bind because a recycled cell may
            // still show another picture's state.
            if (currentModel.isChecked()) {
                holder.ivCheck.setBackgroundResource(R.drawable.ytx_picture_preview_check_pressed);
            } else {
                holder.ivCheck.setBackgroundResource(R.drawable.ytx_picture_preview_check_normal);
            }
            // The index is stored on the view, so the click handler looks up the picture the cell
            // shows now.
            holder.ivCheck.setmPosition(position);
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Integer pos = ((ItemImageView) view).getmPosition();
                        PictureModel pm = mPictureList.get(pos);
                        if (pm.isChecked()) {
                            view.setBackgroundResource(R.drawable.ytx_picture_preview_check_normal);
                            pm.setChecked(false);
                            // LinkedBlockingQueue.remove matches by equals and keeps the order of
                            // the remaining picks.
                            mSelectedPictureQueue.remove(pm);
                            countTv.setText(mSelectedPictureQueue.size() + "");
                        } else {
                            // For example, PRE_COUNT 2 with three ticked gives 5, so the next tick
                            // is refused with a toast. Unticking has no such check.
                            if (mPreSelectedCount + mSelectedPictureQueue.size() >= MAX_PICTURE_COUNT) {
                                DialogUtil.showToast(mContext, "最多只能选5张照片");
                            } else {
                                view.setBackgroundResource(R.drawable.ytx_picture_preview_check_pressed);
                                pm.setChecked(true);
                                mSelectedPictureQueue.add(pm);
                                countTv.setText(mSelectedPictureQueue.size() + "");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // The image is loaded from the model's file path, with a background drawable shown
            // until it arrives and a fail image shown on error.
            GlideWrapper.with(holder.ivPicture.getContext())
                    .load(mPictureList.get(position).getPath())
                    .error(R.drawable.ytx_photo_fail)
                    .placeholder(R.drawable.ytx_pic_bg)
                    .into(holder.ivPicture);
            return convertView;
        }
    }

    /**
     * Views of one grid cell, kept in the cell's tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView ivPicture;
        ItemImageView ivCheck;
    }

    /**
     * Sets the bitmap only when the view's tag still equals the URL passed as the first param, so
     * a result meant for a view that has since been reused is dropped.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };
}
