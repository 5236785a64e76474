/*
 * Binds each job row of a RecyclerView list: icon, name, price, status label and end date, plus a
 * detail line under a divider that depends on the row's take state. Rows in state "1" or "2" get a
 * countdown writing into the detail text; other states get a fixed message or nothing. Every
 * started countdown is recorded in one of two SparseArrays in start order. The owning fragment
 * calls cancelAllTimers before each reload and on destroy to stop them.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.CountDownUtil;
import cn.com.melvelio.shellpublic.util.CountDownUtil1;
import cn.com.melvelio.shellpublic.util.CountDownUtil2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class MyOnlineJobAdapter
        extends BaseQuickAdapter<MyOnlineJobModel.OnlineJobItemModel, BaseViewHolder> {

    /**
     * Used for string resources and for image loading.
     */
    private Context mContext;
    /**
     * Submit-deadline countdowns, keyed 0, 1, 2 in the order they were started; because each is
     * put at size(), the keys stay contiguous, which is what lets cancelAllTimers look them up
     * with get(i).
     */
    private SparseArray<CountDownUtil1> submitCountDownMap;
    /**
     * Review-deadline countdowns, keyed the same way as submitCountDownMap.
     */
    private SparseArray<CountDownUtil2> examCountDownMap;

    /**
     * data is the list the fragment later changes in place and refreshes with
     * notifyDataSetChanged, so the adapter must be given that same instance.
     */
    public MyOnlineJobAdapter(Context context, List data) {
        super(R.layout.adapter_myonlinejob, data);
        this.mContext = context;
        submitCountDownMap = new SparseArray<>();
        examCountDownMap = new SparseArray<>();
    }

    /**
     * Cancels each recorded countdown by walking keys 0 to size()-1 of each map. The exam map is
     * reached only inside the submit map's null check, which the constructor always satisfies.
     * Entries are left in the maps after cancelling.
     */
    public void cancelAllTimers() {
        if (submitCountDownMap != null) {
            for (int i = 0, length = submitCountDownMap.size(); i < length; i++) {
                CountDownUtil1 cdt = submitCountDownMap.get(i);
                if (cdt != null) {
                    cdt.cancel();
                }
            }

            if (examCountDownMap != null) {
                for (int i = 0, length = examCountDownMap.size(); i < length; i++) {
                    CountDownUtil2 cdt = examCountDownMap.get(i);
                    if (cdt != null) {
                        cdt.cancel();
                    }
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOnlineJobModel.OnlineJobItemModel item) {
        BitmapUtil.GlideLoadCompay(mContext, item.getTaskIcon(), (RoundImageView) helper.getView
                (R.id.picRIV));
        helper.setText(R.id.nameTv, item.getTaskName());
        // The price is divided by 100 as a float and turned into text before formatting, e.g. 1250
        // gives "12.5" and 1200 gives "12.0".
        helper.setText(R.id.moneyTv, String.format(mContext.getString(R.string
                .onlinejob_moneyformat), (item.getTaskPrice() / 100f) + ""));
        helper.setText(R.id.statusTv, item.getTakeStateString());
        helper.setText(R.id.endTv, String.format(mContext.getString(R.string.onlinejob_endformat),
                (DateUtil.longToString(item.getEndTimeMills()))));

        // A reused row first stops the countdown that an earlier bind left writing into it.
        CountDownUtil old = (CountDownUtil) helper.getView(R.id.descTv).getTag(R.id.descTv);
        if (old != null) {
            old.cancel();
        }

        // Each branch compares the row's take state with the model's state codes; a state left at
        // its default "" matches none of them and reaches the final else.
        if (item.getTakeState().equals(MyOnlineJobModel.takeState0)) {
            helper.getView(R.id.lineView).setVisibility(View.INVISIBLE);
            // Not taken: the divider keeps its space (INVISIBLE) while the detail line is taken
            // out of the layout (GONE).
            helper.getView(R.id.descTv).setVisibility(View.GONE);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState1)) {
            helper.getView(R.id.lineView).setVisibility(View.VISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.VISIBLE);

            // A new timer is started on every bind, including rebinds of the same row; the row
            // keeps it so the next bind stops it, and all of them stay in the map until
            // cancelAllTimers runs.
            CountDownUtil1 time = new CountDownUtil1((TextView) helper.getView(R.id.descTv),
                    item.getSubmitEndTimeCountDownMills(), mContext.getString(R.string
                    .onlinejob_submittime));
            time.start();
            // The tag key is the view's own id, matching the lookup near the top of convert that
            // cancels this timer on the next bind.
            helper.getView(R.id.descTv).setTag(R.id.descTv, time);
            // The key is the current size, so it is always one past the last, e.g. after three
            // starts the fourth timer goes to key 3.
            submitCountDownMap.put(submitCountDownMap.size(), time);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState2)) {
            helper.getView(R.id.lineView).setVisibility(View.VISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.VISIBLE);

            // Same as the state "1" branch, but counting down the review deadline with the
            // exam-time label.
            CountDownUtil2 time = new CountDownUtil2((TextView) helper.getView(R.id.descTv),
                    item.getExamEndTimeCountDownMills(), mContext.getString(R.string
                    .onlinejob_examtime));
            time.start();
            helper.getView(R.id.descTv).setTag(R.id.descTv, time);
            examCountDownMap.put(examCountDownMap.size(), time);
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState3)) {
            helper.getView(R.id.lineView).setVisibility(View.VISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.VISIBLE);
            // States 3, 4 and 5 show a fixed message and start no timer.
            helper.setText(R.id.descTv, mContext.getString(R.string.onlinejob_finish));
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState4)) {
            helper.getView(R.id.lineView).setVisibility(View.VISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.VISIBLE);
            helper.setText(R.id.descTv, mContext.getString(R.string.onlinejob_finishfail));
        } else if (item.getTakeState().equals(MyOnlineJobModel.takeState5)) {
            helper.getView(R.id.lineView).setVisibility(View.VISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.VISIBLE);
            helper.setText(R.id.descTv, mContext.getString(R.string.onlinejob_unfinish));
        } else {
            // Any other state hides both the divider and the detail line while keeping their
            // space, unlike state 0, which collapses the detail line.
            helper.getView(R.id.lineView).setVisibility(View.INVISIBLE);
            helper.getView(R.id.descTv).setVisibility(View.INVISIBLE);
        }

    }
}
