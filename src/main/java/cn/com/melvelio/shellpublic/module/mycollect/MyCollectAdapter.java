/*
 * Binds each collected job to a swipeable row and forwards row actions to an ItemClick listener.
 * convert fills the texts and icon, shows the unavailable overlay for states 3, 4 and 5, and wires
 * the delete button and content area. Each click calls the listener, then closes the swipe menu.
 * setItemClick must be called before any row is clicked.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import android.content.Context;
import android.view.View;

import cn.com.melvelio.shellpublic.util.BitmapUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.melvelio.shellpublic.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class MyCollectAdapter extends BaseQuickAdapter<MyCollectModel.MyCollectItemModel, BaseViewHolder> {
    private Context mContext;
    /**
     * Receives delete and content clicks; null until setItemClick is called.
     */
    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * data is the list the activity keeps and updates in place.
     */
    public MyCollectAdapter(Context context, List data) {
        super(R.layout.adapter_mycollect, data);
        this.mContext = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final MyCollectModel.MyCollectItemModel item) {
        BitmapUtil.GlideLoadCompay(mContext, item.getJobTypeIcon(), (RoundImageView) helper.getView(R.id.picRIV));
        helper.setText(R.id.nameTv, item.getName());
        helper.setText(R.id.addressTv, item.getWorkArea());
        helper.setText(R.id.timeTv, item.getWorkTime());
        helper.setText(R.id.priceTv, item.getSalary());
        helper.setText(R.id.payTypeTv, item.getBalanceType());

        // Overlay views are set in both branches because rows are reused, so a row showing an
        // available job must hide them again.
        if(item.getState()!=null&&(item.getState().equals("3")||item.getState().equals("4")||item.getState().equals("5"))){
            helper.setVisible(R.id.outlineTv,true);
            helper.setVisible(R.id.transLayout,true);
        }else{
            helper.setVisible(R.id.outlineTv,false);
            helper.setVisible(R.id.transLayout,false);
        }

        helper.getView(R.id.deleteTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the listener call the swipe menu is reset, returning the row to its closed
                // state.
                itemClick.deleteItem(item);
                ((EasySwipeMenuLayout) helper.getView(R.id.easyView)).resetStatus();
            }
        });

        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickItem(item);
                ((EasySwipeMenuLayout) helper.getView(R.id.easyView)).resetStatus();
            }
        });
    }

    /**
     * Row action callbacks; MyCollectActivity implements both.
     */
    public interface ItemClick {
        void deleteItem(MyCollectModel.MyCollectItemModel item);
        void clickItem(MyCollectModel.MyCollectItemModel item);
    }
}
