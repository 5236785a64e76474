/*
 * Binds wallet transactions to list rows, giving each row an icon, a title, a signed and coloured
 * amount, and a time. Withdrawals use a fixed icon chosen by trade channel, and other types load
 * the company picture. Type codes map to labels and signs the same way as in BillDetailActivity.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.view.widget.RoundImageView;
import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import java.util.List;

public class WalletAdapter extends BaseQuickAdapter<WalletDetailModel.WalletDetailItem, BaseViewHolder> {
    private Context mContext;

    public WalletAdapter(Context context, List data) {
        super(R.layout.adapter_walletlist, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletDetailModel.WalletDetailItem item) {
        // Every branch sets picRIV, so a recycled row never keeps the previous item's image. For
        // withdrawals, channels 0 and 1 each have their own icon, and any other channel falls back
        // to a default.
        if (item.getType() == 1) {
            if (item.getTradeChannel() == 0) {
                ((ImageView) helper.getView(R.id.picRIV)).setImageResource(R.mipmap.icon_qb_zfb);
            } else if (item.getTradeChannel() == 1) {
                ((ImageView) helper.getView(R.id.picRIV)).setImageResource(R.mipmap.icon_qb_wx);
            } else {
                ((ImageView) helper.getView(R.id.picRIV)).setImageResource(R.mipmap.default_tx01);
            }
        } else {
            // The cast requires picRIV in adapter_walletlist to be a RoundImageView.
            BitmapUtil.GlideLoadCompay(mContext, item.getCompanyPic(),
                    ((RoundImageView) helper.getView(R.id.picRIV)));
        }

        // Type 0 is a top-up shown with "+", type 1 a withdrawal shown with "-", and any other
        // type a wage payout shown with "+". For example, type 2 with amount "3000" shows "+3000"
        // in the ffa006 colour.
        if (item.getType() == 0) {
            helper.setText(R.id.tittleTv, "充值");
            helper.setText(R.id.amountTv, "+" + item.getAmount());
            helper.setTextColor(R.id.amountTv, mContext.getResources().getColor(R.color.textcolor_ffa006));
        } else if (item.getType() == 1) {
            helper.setText(R.id.tittleTv, "提现");
            helper.setText(R.id.amountTv, "-" + item.getAmount());
            helper.setTextColor(R.id.amountTv, mContext.getResources().getColor(R.color.textcolor_333333));
        } else {
            helper.setText(R.id.tittleTv, "工资发放");
            helper.setText(R.id.amountTv, "+" + item.getAmount());
            helper.setTextColor(R.id.amountTv, mContext.getResources().getColor(R.color.textcolor_ffa006));
        }
        helper.setText(R.id.timeTv, item.getCreateTime());
    }
}
