package cn.com.melvelio.shellpublic.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import java.util.List;

/**
 * Keyword chips of the search screen (hot words and the search history). The list is held, not
 * copied, so the screen edits it and then calls notifyDataSetChanged.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchModel> dataList;
    private OnSearchlListener listener;

    public SearchAdapter(Context context, List<SearchModel> datas, OnSearchlListener listener) {
        this.mContext = context;
        this.dataList = datas;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads straight from the shared list. If items are removed without notifying, this get
        // can throw IndexOutOfBoundsException.
        holder.nameTv.setText(dataList.get(position).getName());
        // A new listener on each bind, because the holder is recycled for other rows. It captures
        // the holder, not the bind-time position.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it is still right after the list changed.
                int clicked = holder.getAdapterPosition();
                // NO_POSITION (-1) comes when the row was removed or the data changed before a new
                // layout. The tap is dropped then.
                if (listener != null && clicked != RecyclerView.NO_POSITION) {
                    listener.onItemClick(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        }
    }

    /**
     * Tap on a keyword; position indexes the list given to the adapter.
     */
    public interface OnSearchlListener {
        void onItemClick(int position);
    }
}
