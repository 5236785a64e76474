/*
 * Feeds one page of emoji cells to a grid. Each cell is inflated once and keeps its ImageView in a
 * ViewHolder tag. Every bind shows the drawable id of the ChatEmoji at that position, so the
 * page's delete cell shows its icon like any emoji.
 */
package cn.dorvilix.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dorvilix.chat.model.ChatEmoji;

import com.melvelio.shellpublic.R;

import java.util.List;

/**
 * 表情页适配器: one page of FaceConversionUtil.emojiLists; padding cells (id 0) stay blank.
 */
public class FaceAdapter extends BaseAdapter {

    /**
     * The caller's page list itself, not a copy; its size is the cell count.
     */
    private List<ChatEmoji> data;
    private LayoutInflater inflater;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        this.inflater = LayoutInflater.from(context);
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_item_face, parent, false);
            holder = new ViewHolder();
            holder.ivFace = (ImageView) convertView.findViewById(R.id.chat_face_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatEmoji emoji = data.get(position);
        // A recycled cell may still hold an earlier emoji, so a padding cell clears the image
        // rather than leaving it.
        if (emoji.getId() == 0) {
            holder.ivFace.setImageDrawable(null);
        } else {
            holder.ivFace.setImageResource(emoji.getId());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivFace;
    }
}
