/*
 * Binds each job item to one row of adapter_myjob: icon, name, time, area, price, status text and
 * sign count. It then shows only the action buttons that fit the item's status code. Taps on those
 * buttons go to a MyJobAction handler set after construction, which receives the item's rId,
 * jobId, name or the company's admin user id. Until a handler is set, taps do nothing.
 */
package cn.com.melvelio.shellpublic.module.myJob;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class MyJobAdapter extends BaseQuickAdapter<MyJobModel.JobItemModel, BaseViewHolder> {
    private Context mContext;
    /**
     * Receiver of row button taps; it may stay null, and every listener checks it before calling.
     */
    private MyJobAction myJobAction;

    /**
     * The data list goes to BaseQuickAdapter with the adapter_myjob row layout and is not copied
     * here; the fragment edits its own list and then calls notifyDataSetChanged.
     */
    public MyJobAdapter(Context context, List data) {
        super(R.layout.adapter_myjob, data);
        this.mContext = context;
    }

    public void setMyJobAction(MyJobAction myJobAction) {
        this.myJobAction = myJobAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyJobModel.JobItemModel item) {
        BitmapUtil.GlideLoadCompay(mContext, item.getJobTypeIcon(),
                (RoundImageView) helper.getView(R.id.picRIV));
        helper.setText(R.id.nameTv, item.getName());
        helper.setText(R.id.timeTv, item.getWorkTime());
        // A null or empty area falls back to the fixed text 不限, so the field is never blank.
        helper.setText(R.id.addressTv, item.getAreaCn() == null || item.getAreaCn().equals("") ? "不限" : item.getAreaCn());
        helper.setText(R.id.priceTv, String.format(mContext.getString(R.string.job_money), item.getMoney() + item.getPayUnit()));
        helper.setText(R.id.statusTv, StringUtil.getJobStatus(item.getStatus()));
        // Shown as done over total, e.g. signTimes 2 and signTotal 5 give "2/5".
        helper.setText(R.id.signCountTv, item.getSignTimes() + "/" + item.getSignTotal());
        // Status "0": status text, contact and cancel are visible; all other buttons are gone.
        if (item.getStatus().equals("0")) {
            helper.setGone(R.id.statusTv, true);
            helper.setGone(R.id.signLayout, false);
            helper.setGone(R.id.contactTv, true);
            helper.setGone(R.id.signRecordTv, false);
            helper.setGone(R.id.signTv, false);
            helper.setGone(R.id.cancelTv, true);
            helper.setGone(R.id.deleteTv, false);
            helper.setGone(R.id.resignTv, false);
        } else if (item.getStatus().equals("1")) {
            helper.setGone(R.id.statusTv, true);
            helper.setGone(R.id.signLayout, false);
            helper.setGone(R.id.contactTv, true);
            helper.setGone(R.id.signRecordTv, false);
            helper.setGone(R.id.signTv, false);
            helper.setGone(R.id.cancelTv, false);
            helper.setGone(R.id.deleteTv, true);
            helper.setGone(R.id.resignTv, false);
        } else if (item.getStatus().equals("2")) {
            helper.setGone(R.id.statusTv, true);
            helper.setGone(R.id.signLayout, false);
            helper.setGone(R.id.contactTv, false);
            helper.setGone(R.id.signRecordTv, false);
            helper.setGone(R.id.signTv, false);
            helper.setGone(R.id.cancelTv, false);
            helper.setGone(R.id.deleteTv, true);
            helper.setGone(R.id.resignTv, true);
        } else if (item.getStatus().equals("3")) {
            helper.setGone(R.id.statusTv, false);
            helper.setGone(R.id.signLayout, true);
            helper.setGone(R.id.contactTv, true);
            helper.setGone(R.id.signRecordTv, true);
            helper.setGone(R.id.signTv, true);
            helper.setGone(R.id.cancelTv, false);
            helper.setGone(R.id.deleteTv, false);
            helper.setGone(R.id.resignTv, false);
        } else if (item.getStatus().equals("4")) {
            helper.setGone(R.id.statusTv, false);
            helper.setGone(R.id.signLayout, false);
            helper.setGone(R.id.contactTv, false);
            helper.setGone(R.id.signRecordTv, true);
            helper.setGone(R.id.signTv, false);
            helper.setGone(R.id.cancelTv, false);
            helper.setGone(R.id.deleteTv, true);
            helper.setGone(R.id.resignTv, false);
        } else {
            helper.setGone(R.id.statusTv, true);
            helper.setGone(R.id.signLayout, false);
            helper.setGone(R.id.contactTv, true);
            helper.setGone(R.id.signRecordTv, false);
            helper.setGone(R.id.signTv, false);
            helper.setGone(R.id.cancelTv, true);
            helper.setGone(R.id.deleteTv, false);
            helper.setGone(R.id.resignTv, false);
        }
        // Listeners are set again on every bind so that each one closes over the item now in this
        // row, not an item from an earlier bind of a recycled row.
        helper.setOnClickListener(R.id.contactTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs getCompanyInfo() to be non-null; the handler receives the company's admin
                // user id, not a job id.
                if (myJobAction != null)
                    myJobAction.contact(item.getCompanyInfo().getAdminUserId());
            }
        });
        // Cancel, delete and sign pass the item's rId; sign record and resign pass jobId instead.
        helper.setOnClickListener(R.id.cancelTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myJobAction != null)
                    myJobAction.cancel(item.getrId());
            }
        });
        helper.setOnClickListener(R.id.deleteTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myJobAction != null)
                    myJobAction.delete(item.getrId());
            }
        });
        helper.setOnClickListener(R.id.signTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myJobAction != null)
                    myJobAction.sign(item.getrId());
            }
        });
        helper.setOnClickListener(R.id.signRecordTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myJobAction != null)
                    myJobAction.signRecord(item.getJobId());
            }
        });
        helper.setOnClickListener(R.id.resignTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is also passed, and the handler uses it as share text.
                if (myJobAction != null)
                    myJobAction.resign(item.getJobId(), item.getName());
            }
        });
    }
}
