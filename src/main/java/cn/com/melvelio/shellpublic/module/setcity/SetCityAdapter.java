/*
 * Binds each CityModel to a cell showing its name and forwards taps on that name to a listener as
 * the tapped row's position.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class SetCityAdapter extends BaseQuickAdapter<CityModel, BaseViewHolder> {

    private List<CityModel> list;

    private Context mContext;

    private OnItemClickListener onItemClickListener;


    public SetCityAdapter(Context context, List<CityModel> list, OnItemClickListener onItemClickListener) {
        // The caller's list is passed as the adapter data; SetCityActivity later fills that list
        // and calls notifyDataSetChanged.
        super(R.layout.adapter_setcity, list);
        mContext = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CityModel item) {
        helper.setText(R.id.nameTv, item.getCityName());
        helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays correct if rows
                // have moved since the cell was bound.
                onItemClickListener.onItemClick(helper.getAdapterPosition());
            }
        });
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
