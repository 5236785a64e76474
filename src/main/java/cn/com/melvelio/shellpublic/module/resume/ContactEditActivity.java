/*
 * Edits the phone, QQ and Weixin fields of the stored resume and saves them through the resume
 * presenter. The form is filled from the stored user info at start. It is refilled whenever an
 * UpdateResume event makes the presenter fetch the resume again. saveSuccess closes the screen.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class ContactEditActivity extends BaseSwipeBackActivity implements
        IResumeView, IGetResumeView {

    @BindView(id = R.id.phoneEdit)
    private EditText phoneEdit;
    @BindView(id = R.id.qqEdit)
    private EditText qqEdit;
    @BindView(id = R.id.wxEdit)
    private EditText wxEdit;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.saveTv, click = true)
    private TextView saveTv;

    private ResumePresenterImpl resumePresenter;
    private GetResumePresenterImpl getInfoPresenter;

    private Context mContext;
    /**
     * Used by both save and the refresh callback; a refresh replaces it, so later saves start from
     * the fetched resume.
     */
    private ResumeModel resumeModel;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_contactedit);
        EventBus.getDefault().register(this);
        mContext = this;
    }

    /**
     * Fetches the resume again when UpdateResume is posted; the result arrives in getResume.
     */
    public void onEventMainThread(PubEvent.UpdateResume event) {
        getInfoPresenter.getResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initData() {
        super.initData();
        resumePresenter = new ResumePresenterImpl(mContext, this);
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
        resumeModel = ConfigPreferences.getInstance(mContext).getUserInfo();
        setUserInfo();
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
            case R.id.saveTv:
                // Each field is written only when its box is non-empty, so clearing a box leaves
                // the stored value unchanged rather than erasing it.
                if (!ViewUtil.getViewText(phoneEdit).equals("")) {
                    // The phone format is checked only for a non-empty value, and an invalid
                    // number stops the save before any field is changed.
                    if (!StringUtil.isPhone(ViewUtil.getViewText(phoneEdit))) {
                        DialogUtil.showToast(mContext, getString(R.string.user_phone_error));
                        return;
                    }
                    resumeModel.setPhone(ViewUtil.getViewText(phoneEdit));
                }
                if (!ViewUtil.getViewText(qqEdit).equals("")) {
                    resumeModel.setQq(ViewUtil.getViewText(qqEdit));
                }
                if (!ViewUtil.getViewText(wxEdit).equals("")) {
                    resumeModel.setWeixin(ViewUtil.getViewText(wxEdit));
                }
                // The whole resume model is sent, not only the three contact fields.
                resumePresenter.updateResume(resumeModel);
                break;
        }
    }

    @Override
        public void saveSuccess() {
            DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string.toast_updateresume), R.mipmap.popup_success);
            finish();
        }

    private void setUserInfo() {
        phoneEdit.setText(resumeModel.getPhone());
        qqEdit.setText(resumeModel.getQq());
        wxEdit.setText(resumeModel.getWeixin());
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        // A refresh overwrites anything typed but not yet saved, because setUserInfo resets all
        // three boxes.
        this.resumeModel = resumeModel;
        setUserInfo();
    }
}
