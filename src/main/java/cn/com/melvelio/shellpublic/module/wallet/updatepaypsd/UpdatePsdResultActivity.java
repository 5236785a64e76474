package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

/**
 * Result screen after the pay password was set (PayPsdFirstActivity), changed (PayPsdNewActivity)
 * or reset (GetPayPsdActivity); the screens that led here have already finished.
 */
public class UpdatePsdResultActivity extends BaseSwipeBackActivity {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.returnBtn, click = true)
    private Button returnBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_updatepsdresult);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Closing does not post ReturnWallet, so the wallet settings stay open behind.
            case R.id.closeIv:
                finish();
                break;
            case R.id.returnBtn:
                // WalletSetActivity closes on ReturnWallet, so the wallet is shown again.
                finish();
                // Posted after finish(); finish only schedules the close, so this line still runs.
                EventBus.getDefault().post(new PubEvent.ReturnWallet());
                break;
        }
    }
}
