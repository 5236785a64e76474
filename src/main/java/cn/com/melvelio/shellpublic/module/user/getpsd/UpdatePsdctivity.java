/*
 * Change-password screen for a logged-in user: the commit button sends the old password and the
 * two new entries to updatePsd, and the close button leaves. On success the screen closes, shows a
 * success toast, clears the stored user info and opens the login screen, so the user must sign in
 * again with the new password.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class UpdatePsdctivity extends BaseSwipeBackActivity implements IPsdView {

    private Context mContext;
    @BindView(id = R.id.oldPsdEdit)
    private EditText oldPsdEdit;
    @BindView(id = R.id.newPsdEdit1)
    private EditText newPsdEdit1;
    @BindView(id = R.id.newPsdEdit2)
    private EditText newPsdEdit2;
    @BindView(id = R.id.errorTv, click = true)
    private TextView errorTv;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.commitBtn, click = true)
    private Button commitBtn;
    private PsdPresenterImpl psdPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_updatepsd);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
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
            case R.id.commitBtn:
                // Before sending, the presenter checks in order that the old password is present,
                // the new one passes the password rule, and both new entries match.
                psdPresenter.updatePsd(ViewUtil.getViewText(oldPsdEdit), ViewUtil.getViewText(newPsdEdit1), ViewUtil
                        .getViewText(newPsdEdit2));
                break;
        }
    }

    @Override
    public void success() {
        finish();
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string
                .toast_updatepsdtip), R.mipmap.popup_success);
        // The stored user info is cleared first; the login screen is opened only after that.
        ConfigPreferences.getInstance(mContext).clearUserInfo();
        ActivityUtil.startLoginActivity(mContext);
    }
}
