/*
 * Shows one wallet transaction passed in through the intent: its type, signed amount, time, order
 * number and status. All fields are filled once in initData, and the close button is the only
 * click handled. The type code decides the label and the sign and colour of the amount.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class BillDetailActivity extends BaseSwipeBackActivity {
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.typeTv)
    private TextView typeTv;
    @BindView(id = R.id.amountTv)
    private TextView amountTv;
    @BindView(id = R.id.timeTv)
    private TextView timeTv;
    @BindView(id = R.id.orderNoTv)
    private TextView orderNoTv;
    @BindView(id = R.id.statusTv)
    private TextView statusTv;


    /**
     * Supplied by the caller as the Serializable extra "detailItem"; initData dereferences it, so
     * the extra is required.
     */
    private WalletDetailModel.WalletDetailItem detailItem;


    private Context mContext;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_billdetail);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        detailItem = (WalletDetailModel.WalletDetailItem) getIntent().getSerializableExtra("detailItem");
        // getAmount() must hold a number, or parseDouble throws.
        if (Double.parseDouble(detailItem.getAmount()) > 0) {
            amountTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ffa006));
        } else {
            amountTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
        }
        // Type 0 is a top-up (充值) shown with "+", type 1 a withdrawal (提现) shown with "-", and any
        // other value a wage payout (工资发放) shown with "+". For example, type 1 with amount "20.00"
        // shows "-20.00" in the 333333 colour.
        if (detailItem.getType() == 0) {
            typeTv.setText("充值");
            amountTv.setText("+" + detailItem.getAmount());
            amountTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ffa006));
        } else if (detailItem.getType() == 1) {
            typeTv.setText("提现");
            amountTv.setText("-" + detailItem.getAmount());
            amountTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
        } else {
            typeTv.setText("工资发放");
            amountTv.setText("+" + detailItem.getAmount());
            amountTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ffa006));
        }
        // Time, order number and status are shown exactly as the item's strings, without
        // formatting.
        timeTv.setText(detailItem.getCreateTime());
        orderNoTv.setText(detailItem.getOrderNo());
        statusTv.setText(detailItem.getStatus());

    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
        }
    }
}
