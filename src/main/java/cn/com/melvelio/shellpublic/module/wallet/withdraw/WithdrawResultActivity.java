/*
 * Shows the withdrawal result with a tip that includes the company phone from CompanyConfig, and
 * closes from either the close icon or the back button.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.CompanyConfig;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class WithdrawResultActivity extends BaseSwipeBackActivity {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    @BindView(id = R.id.bckBtn, click = true)
    private Button bckBtn;
    @BindView(id = R.id.tipTv)
    private TextView tipTv;


    private Context mContext;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_witdrawresult);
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

        String tipStr="预计一个工作日到账，有疑问请联系客服<font color='#ff7d00'>%s</font>";
        // The phone number is wrapped in an HTML font tag and rendered with Html.fromHtml, so it
        // shows in colour inside the tip.
        tipTv.setText(Html.fromHtml(String.format(tipStr, CompanyConfig.getInstance(mContext).getPhone())));


    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Both buttons only finish this screen. WithdrawActivity has already finished by the
            // time this opens, so it is not returned to.
            case R.id.closeIv:
                finish();
                break;
            case R.id.bckBtn:
                finish();
                break;
        }
    }


}
