/*
 * Shows the user's online jobs in a RecyclerView. Each row shows icon, name, price, take-state
 * text and end date, then picks a layout from the take state. States 1 and 2 run a live
 * CountDownUtil countdown in the description, and states 3 to 5 show a fixed message. Each started
 * timer is kept on its holder, so the next bind of that holder can stop it. It is also kept in
 * countDownMap under an increasing index, so cancelAllTimers can reach every timer ever started.
 * The adapter stores the caller's list itself.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.CountDownUtil;

import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {

    private Context mContext;
    private List<MyOnlineJobModel.OnlineJobItemModel> dataList;
    private SparseArray<CountDownUtil> countDownMap;

    public TestAdapter(Context context, List<MyOnlineJobModel.OnlineJobItemModel> datas) {
        mContext = context;
        dataList = datas;
        countDownMap = new SparseArray<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing parent with attachToRoot false lets the row root's layout params apply, while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myonlinejob, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Timers go into the map under keys 0, 1, 2… (the size at insertion), so get(i) for i below
     * size() reaches every one. Cancelled timers stay in the map.
     */
    public void cancelAllTimers() {
        if (countDownMap != null) {
            int length = countDownMap.size();
            for (int i = 0; i < length; i++) {
                CountDownUtil cdt = countDownMap.get(i);
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so onBindViewHolder and dataList.get are never
        // reached for it.
        return (dataList == null || dataList.isEmpty()) ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MyOnlineJobModel.OnlineJobItemModel item = dataList.get(position);
        // A reused holder first stops the countdown that its earlier bind started.
        if (holder.time != null) {
            holder.time.cancel();
            holder.time = null;
        }

        BitmapUtil.GlideLoadCompay(mContext, item.getTaskIcon(), holder.picRIV);
        holder.nameTv.setText(item.getTaskName());
        // The price is held in hundredths and printed by float-to-string concatenation: 1250
        // becomes "12.5" and 1200 becomes "12.0".
        holder.moneyTv.setText(String.format(mContext.getString(R.string.onlinejob_moneyformat), "" + item.getTaskPrice() / 100F));
        holder.statusTv.setText(item.getTakeStateString());
        holder.endTv.setText(String.format(mContext.getString(R.string.onlinejob_endformat), DateUtil.longToString(item.getEndTimeMills())));

        // States are compared in order and the first match picks the layout. State 0 hides the
        // description with GONE, so no space is kept for it.
        if (item.getTakeState().equals(MyOnlineJobModel.takeState0)) {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.descTv.setVisibility(View.GONE);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState1)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.descTv.setVisibility(View.VISIBLE);
            // A new timer is created on every bind, including when a holder is reused; the holder
            // keeps it so its next bind stops it, and the map keeps growing while scrolling.
            CountDownUtil time = new CountDownUtil(holder.descTv, item.getSubmitEndTimeCountDownMills(), mContext.getString(R.string.onlinejob_submittime));
            time.start();
            holder.time = time;
            countDownMap.put(countDownMap.size(), time);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState2)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.descTv.setVisibility(View.VISIBLE);
            CountDownUtil time = new CountDownUtil(holder.descTv, item.getExamEndTimeCountDownMills(), mContext.getString(R.string.onlinejob_examtime));
            time.start();
            holder.time = time;
            countDownMap.put(countDownMap.size(), time);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState3)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.descTv.setVisibility(View.VISIBLE);
            // States 3 to 5 show fixed text. The timer stopped at the start of this bind can no
            // longer overwrite it.
            holder.descTv.setText(mContext.getString(R.string.onlinejob_finish));
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState4)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.descTv.setVisibility(View.VISIBLE);
            holder.descTv.setText(mContext.getString(R.string.onlinejob_finishfail));
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState5)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.descTv.setVisibility(View.VISIBLE);
            holder.descTv.setText(mContext.getString(R.string.onlinejob_unfinish));
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
            // An unrecognised state keeps the line's and description's space but hides them.
            holder.descTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row views are looked up once when the row is inflated, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView picRIV;
        public TextView nameTv;
        public TextView endTv;
        public TextView moneyTv;
        public TextView statusTv;
        public View lineView;
        public TextView descTv;
        /**
         * The countdown this holder's last bind started, if any; it is also in the adapter's map.
         */
        public CountDownUtil time;

        public ViewHolder(View itemView) {
            super(itemView);

            picRIV = (RoundImageView) itemView.findViewById(R.id.picRIV);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            endTv = (TextView) itemView.findViewById(R.id.endTv);
            moneyTv = (TextView) itemView.findViewById(R.id.moneyTv);
            statusTv = (TextView) itemView.findViewById(R.id.statusTv);
            lineView = itemView.findViewById(R.id.lineView);
            descTv = (TextView) itemView.findViewById(R.id.descTv);
        }
    }
}
