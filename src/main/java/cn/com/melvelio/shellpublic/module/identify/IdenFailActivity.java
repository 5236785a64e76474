/*
 * Shows the company contact details and lets the user dial the phone number, close the screen or
 * start identity submission again. Views are bound by id through @BindView, and those marked click
 * = true route their taps to widgetClick. initData reads the phone and QQ texts from
 * CompanyConfig, using the mContext that setRootView sets.
 */
package cn.com.melvelio.shellpublic.module.identify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.CompanyConfig;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 审核失败
 */
public class IdenFailActivity extends BaseSwipeBackActivity {
    private Context mContext;
    @BindView(id = R.id.telePhoneTv, click = true)
    private TextView telePhoneTv;
    @BindView(id = R.id.qqTv)
    private TextView qqTv;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.reCommitBtn, click = true)
    private Button reCommitBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_idenfail);
        mContext = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        telePhoneTv.setText(CompanyConfig.getInstance(mContext).getPhone());
        // The QQ value fills the format placeholder of the iden_qq string.
        qqTv.setText(String.format(getString(R.string.iden_qq), CompanyConfig.getInstance(mContext).getQQ()));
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
            case R.id.telePhoneTv:
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CompanyConfig.getInstance(mContext).getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(mContext, intent);
                break;
            case R.id.reCommitBtn:
                ActivityUtil.startActivity(mContext, IdentifyActivity.class);
                // Finishing here means back navigation does not return to this screen once the
                // form opens.
                finish();
                break;
        }

    }
}
