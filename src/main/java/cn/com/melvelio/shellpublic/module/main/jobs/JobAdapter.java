/*
 * Binds each job item into the adapter_job row layout. It loads the job type icon into a round
 * image, then fills in the name, work area, work time, salary and payment-type text. When distance
 * display is on, the formatted distance is appended to the work area with no separator.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class JobAdapter extends BaseQuickAdapter<JobModel.JobItemModel, BaseViewHolder> {

    private Context mContext;
    /**
     * This is read on every bind. Changing it through setShowDistance only affects rows bound
     * afterwards, because nothing here refreshes the list.
     */
    private boolean showDistance = false;

    public JobAdapter(Context context, List data, boolean showDistance) {
        super(R.layout.adapter_job, data);
        mContext = context;
        this.showDistance = showDistance;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JobModel.JobItemModel item) {
        BitmapUtil.GlideLoadCompay(mContext, item.getJobTypeIcon(), (RoundImageView) helper.getView(R.id.picRIV));
        helper.setText(R.id.nameTv, item.getName());
        if (showDistance) {
            // A null or empty distance falls back to "0" so parseDouble always gets a number. For
            // example, a null distance shows the work area followed by the formatted 0.0. A
            // non-numeric string still makes parseDouble throw.
            String s = (item.getDistance() == null || item.getDistance().equals("")) ? "0" : item.getDistance();
            helper.setText(R.id.addressTv, item.getWorkArea() + StringUtil.distanceFormat(Double.parseDouble(s)));
        } else {
            helper.setText(R.id.addressTv, item.getWorkArea());
        }
        helper.setText(R.id.timeTv, item.getWorkTime());
        helper.setText(R.id.priceTv, item.getSalary());
        helper.setText(R.id.payTypeTv, item.getBalanceType());
    }
}
