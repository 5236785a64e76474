/*
 * Binds a list of MenuItem entries to a grid of function cells. Each cell is inflated once with a
 * ViewHolder kept as its tag, and every bind sets the icon and name from the item at that
 * position.
 */
package cn.dorvilix.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvilix.MenuItem;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;

/**
 * 更多功能 grid: an icon and a name per MenuItem; menuIcon holds a drawable id as text.
 */
public class MoreFunctionAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; the grid shows exactly these items in list order.
     */
    private ArrayList<MenuItem> menuItems;
    private LayoutInflater inflater;

    public MoreFunctionAdapter(Context context, ArrayList<MenuItem> menuItems) {
        this.inflater = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views are set on every bind, so a recycled cell never keeps the previous item's
        // icon or name.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_item_more_function, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.chat_function_icon_iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.chat_function_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = menuItems.get(position);
        // menuIcon is parsed with Integer.parseInt, so it must hold a decimal int; a non-numeric
        // or null value throws while the grid binds.
        holder.ivIcon.setImageResource(Integer.parseInt(item.getMenuIcon()));
        holder.tvName.setText(item.getMenuName());
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
