/*
 * Backs a grid of up to three photo cells. Each held photo file gets a cell with a delete button,
 * and while fewer than three photos are held a trailing add-photo cell is shown. The adapter keeps
 * the caller's photo list and optional path list by reference, so a delete here also shrinks those
 * lists for the caller before the grid redraws. loading() posts from a worker thread to the
 * handler, which calls notifyDataSetChanged on the handler's thread.
 */
package cn.com.melvelio.shellpublic.module.identify;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.FileUtil;

import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.List;

/**
 * Describe:图片表格view
 */
public class PicGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Optional paths kept in step with photoFiles by index; it stays null when the two-argument
     * constructor is used.
     */
    private List<String> imagePaths;
    private List<File> photoFiles;

    public PicGridAdapter(Context context, List<File> photoFiles, List<String> imagePaths) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.photoFiles = photoFiles;
        this.imagePaths = imagePaths;
    }

    public PicGridAdapter(Context context, List<File> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.photoFiles = list;
    }

    public void update() {
        loading();
    }

    @Override
    public int getCount() {
        // The count is photos plus one add cell, capped at three: 0 photos give 1 cell, 2 photos
        // give 3 (the last is the add cell), and 3 or more give 3 photo cells with no add cell.
        return photoFiles.size() < 3 ? photoFiles.size() + 1 : 3;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_gridpic, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.deleteIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cell just past the last photo is the add cell, so it shows the add_photo image and
        // no delete button.
        if (position == photoFiles.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.mipmap.add_photo));
            if (position == 3) {
                holder.image.setVisibility(View.GONE);
            }
            holder.deleteIv.setVisibility(View.GONE);
        } else {
            holder.image.setImageBitmap(FileUtil.fileToBitmap(photoFiles.get(position)));
            holder.deleteIv.setVisibility(View.VISIBLE);
        }
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index this view was last bound with; the same index is dropped
                // from the path list only when that list exists and is long enough.
                photoFiles.remove(position);
                if (imagePaths != null && imagePaths.size() > position) {
                    imagePaths.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    public class ViewHolder {
        public ImageView image;
        public ImageView deleteIv;
    }


    // 刷新图片
    public void loading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    break;
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; message code 1 triggers a redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
