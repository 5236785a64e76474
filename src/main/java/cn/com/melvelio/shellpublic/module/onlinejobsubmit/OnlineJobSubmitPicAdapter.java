/*
 * Renders picture tiles from a list of paths. A null or "" entry becomes the add tile, with the
 * add_photo icon and the delete icon hidden; any other entry loads through GlideWrapper, showing
 * default_jzsb on error. Taps go back to the host through DeleteItem: the add tile calls addPic, a
 * picture calls toPic, and the delete icon calls delete.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.util.GlideWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class OnlineJobSubmitPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    private DeleteItem deleteItem;

    public OnlineJobSubmitPicAdapter(Context context, List data, DeleteItem deleteItem) {
        super(R.layout.adapter_onlinejobsubmitpic, data);
        mContext = context;
        this.deleteItem = deleteItem;
    }

    /**
     * At most five tiles are shown. Example: four pictures plus "" make five, so the add tile
     * shows; five pictures plus "" make six, so the trailing add tile is cut off.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() <= 5 ? super.getItemCount() : 5 ;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        if (item == null || item.equals("")) {
            helper.setImageResource(R.id.imageIv, R.mipmap.add_photo);
            helper.setVisible(R.id.deleteIv, false);
        } else {
            GlideWrapper
                    .with(mContext)
                    .load(item)
                    .error(R.mipmap.default_jzsb)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.imageIv));
            helper.setVisible(R.id.deleteIv, true);
        }

        helper.setOnClickListener(R.id.imageIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteItem != null && (item == null || item.equals(""))) {
                    deleteItem.addPic();
                } else {
                    // getAdapterPosition is read at click time, so the index stays current after
                    // earlier tiles are removed.
                    deleteItem.toPic(helper.getAdapterPosition());
                }
            }
        });

        helper.setOnClickListener(R.id.deleteIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteItem != null) {
                    deleteItem.delete(helper.getAdapterPosition());
                }
            }
        });

    }


    /**
     * Callbacks to the host screen that owns the path list; positions are adapter indexes into
     * that list.
     */
    public interface DeleteItem {
        void delete(int position);

        void toPic(int position);

        void addPic();
    }
}
