/*
 * Reads the picture folders once in initData through loadAlbums into mAlbumList, which the adapter
 * rows and the click handler both index by position. Each row shows a folder's name, count and
 * newest picture as cover. Covers load through a BitmapCache, and the shared callback sets a
 * bitmap only on a view whose tag still names that picture, since ListView recycles rows.
 */
package cn.dorvilix.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.dorvilix.chat.model.ImageAlbum;
import cn.dorvilix.chat.model.PictureModel;

import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.kymjs.kjframe.ui.BindView;

/**
 * 相册: the device's picture folders from MediaStore, newest first. Tapping a folder opens
 * SelectPictureActivity with its pictures and closes this screen; the extras TYPE and PRE_COUNT
 * are passed on, so the 5-picture cap there counts earlier picks.
 */
public class AlbumActivity extends BaseSwipeBackActivity {

    /**
     * click = true routes taps on it to widgetClick, which closes the screen.
     */
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.chat_album_lv)
    private ListView albumLv;

    @BindView(id = R.id.chat_album_empty_tv)
    private TextView emptyTv;

    /**
     * Set in setRootView; used as the Intent's context.
     */
    private Context mContext;
    /**
     * TYPE and PRE_COUNT are not used here, only passed on; PRE_COUNT is 0 when absent.
     */
    private String mStrType;
    private int mPreSelectedCount = 0;
    /**
     * Replaced by loadAlbums; the adapter and the click handler read this field on each call.
     */
    private ArrayList<ImageAlbum> mAlbumList = new ArrayList<ImageAlbum>();
    private AlbumAdapter adpAlbumList;
    private BitmapCache cache;

    @Override
    public void setRootView() {
        setContentView(R.layout.chat_activity_album);
        mContext = this;
    }

    @Override
    public void initData() {
        super.initData();
        cache = new BitmapCache();
        Intent intent = getIntent();
        mStrType = intent.getStringExtra("TYPE");
        mPreSelectedCount = intent.getIntExtra("PRE_COUNT", 0);
        // An unreadable media store gives an empty list, and emptyTv is shown instead of rows.
        mAlbumList = loadAlbums();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        adpAlbumList = new AlbumAdapter();
        albumLv.setEmptyView(emptyTv);
        albumLv.setAdapter(adpAlbumList);
        albumLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mAlbumList directly, as the list has no header rows.
                ImageAlbum album = mAlbumList.get(position);
                Intent intent = new Intent(mContext, SelectPictureActivity.class);
                intent.putExtra("TYPE", mStrType);
                intent.putExtra("PRE_COUNT", mPreSelectedCount);
                // Each picture's position is its index in this list, as SelectPictureActivity
                // expects.
                intent.putExtra("LIST", album.imageList);
                startActivity(intent);
                // Finishing here means going back from the picture grid skips the folder list.
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
        }
    }

    /**
     * Groups the external images by folder, keeping the order of the newest picture in each.
     * Returns an empty list when the media store cannot be read.
     */
    private ArrayList<ImageAlbum> loadAlbums() {
        // Keeps folders in the order first seen, and rows arrive newest first, so folders are
        // ordered by their newest picture, e.g. rows from Camera, Screenshots, Camera give Camera
        // with 2 then Screenshots with 1. Folders with the same name merge into one album,
        // whatever their path.
        LinkedHashMap<String, ImageAlbum> albums = new LinkedHashMap<String, ImageAlbum>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // Sorted by DATE_MODIFIED descending, so each album's list also runs newest first and
            // its index 0 is the newest picture.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The bucket column may be absent, so its index is checked before reading.
                int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows without a file path join no album.
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    String bucketName = bucketIndex >= 0 ? cursor.getString(bucketIndex) : null;
                    // Falls back to the parent folder's name, e.g. /sdcard/DCIM/a.jpg gives DCIM,
                    // or "" for a path with no parent.
                    if (bucketName == null) {
                        File parent = new File(path).getParentFile();
                        bucketName = parent != null ? parent.getName() : "";
                    }
                    ImageAlbum album = albums.get(bucketName);
                    if (album == null) {
                        album = new ImageAlbum();
                        album.bucketName = bucketName;
                        album.imageList = new ArrayList<PictureModel>();
                        albums.put(bucketName, album);
                    }
                    PictureModel pictureModel = new PictureModel();
                    pictureModel.setImageId(cursor.getString(idIndex));
                    pictureModel.setPath(path);
                    // Position is the picture's index in its album's list: 0, 1, 2 and so on.
                    pictureModel.setPosition(album.imageList.size());
                    album.imageList.add(pictureModel);
                    // Grows with imageList, by one for each picture added.
                    album.count++;
                }
            }
        } catch (Exception e) {
            // On failure the folders read so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageAlbum>(albums.values());
    }

    private class AlbumAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public AlbumAdapter() {
            mInflater = LayoutInflater.from(AlbumActivity.this);
        }

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and keeps its views in a ViewHolder tag; a recycled
            // row reads them back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.chat_item_album, parent, false);
                holder = new ViewHolder();
                holder.ivCover = (ImageView) convertView.findViewById(R.id.chat_album_cover_iv);
                holder.tvName = (TextView) convertView.findViewById(R.id.chat_album_name_tv);
                holder.tvCount = (TextView) convertView.findViewById(R.id.chat_album_count_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // loadAlbums creates an album only while adding a picture to it, so every album holds
            // at least one and get(0) below finds the cover.
            ImageAlbum album = mAlbumList.get(position);
            holder.tvName.setText(album.bucketName);
            holder.tvCount.setText(getString(R.string.chat_album_count, album.count));
            // 封面: the folder's newest picture. The tag lets a late load recognise a recycled row.
            PictureModel cover = album.imageList.get(0);
            // Placeholder first, so a recycled row does not keep the previous folder's cover while
            // the new one loads.
            holder.ivCover.setImageResource(R.drawable.ytx_pic_bg);
            holder.ivCover.setTag(cover.getPath());
            // callback sets the result only if its first extra parameter still equals the tag set
            // above.
            cache.displayBmp(holder.ivCover, cover.getThumbnailPath(), cover.getPath(), callback);
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class ViewHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvCount;
    }

    /**
     * A field initialiser, so it exists before initWidget binds the adapter that passes it.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // A null bitmap is ignored, and a bitmap whose path no longer matches the view's tag
            // is dropped, e.g. a cover arriving for a row already reused for another folder.
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };
}
