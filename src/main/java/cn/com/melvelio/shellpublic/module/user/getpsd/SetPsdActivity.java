/*
 * Password-setting screen that receives a phone number and verification code from its starting
 * intent. On the finish button it sends them, with the two typed passwords, to the four-argument
 * reset. A successful reset closes the screen and shows a toast.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class SetPsdActivity extends BaseSwipeBackActivity implements IPsdView {

    private Context mContext;
    @BindView(id = R.id.psdEdit1)
    private EditText psdEdit1;
    @BindView(id = R.id.psdEdit2)
    private EditText psdEdit2;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.finishBtn, click = true)
    private Button finishBtn;
    private PsdPresenterImpl psdPresenter;
    private String telephone;
    private String verifyCode;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setpsd);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Both values come from extras under these exact keys, so the screen that starts this one
        // must use the same names.
        telephone = getIntent().getStringExtra("telephone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        psdPresenter = new PsdPresenterImpl(mContext, this);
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
            case R.id.finishBtn:
                // Both password fields are passed so the presenter can reject a mismatch before
                // sending.
                psdPresenter.resetPsd(telephone, verifyCode, ViewUtil.getViewText(psdEdit1), ViewUtil.getViewText(psdEdit2));
                break;
        }
    }

    @Override
    public void success() {
        // finish runs first, and the toast is still shown as the screen closes.
        finish();
        DialogUtil.showToast(mContext, getString(R.string.toast_updatepsd));
    }
}
