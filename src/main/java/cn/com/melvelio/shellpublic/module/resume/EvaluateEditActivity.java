/*
 * Edits the free-text self-evaluation of the user's resume. The cached resume from
 * ConfigPreferences fills the text box, and a TextWatcher keeps a character counter in step with
 * it. Saving hands the model to ResumePresenterImpl, and saveSuccess then closes the screen. An
 * UpdateResume event triggers a reload through GetResumePresenterImpl, and its getResume callback
 * replaces the model and the text.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

public class EvaluateEditActivity extends BaseSwipeBackActivity implements IResumeView, IGetResumeView {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.saveTv, click = true)
    private TextView saveTv;
    @BindView(id = R.id.numberTv)
    private TextView numberTv;
    @BindView(id = R.id.evaEdit)
    private EditText evaEdit;

    private ResumePresenterImpl resumePresenter;
    private Context mContext;
    private GetResumePresenterImpl getInfoPresenter;
    private ResumeModel resumeModel;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_evaluateedit);
        // Registers for the UpdateResume event, which onDestroy unregisters. mContext, which
        // initData uses, is set here.
        EventBus.getDefault().register(this);
        mContext = this;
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
        // The cached resume is the starting point; getResume can replace it later.
        resumeModel = ConfigPreferences.getInstance(mContext).getUserInfo();
        setUserInfo();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Seeds the counter from the text already in the box; the resumeedit_number format
        // receives the length as a string.
        numberTv.setText(String.format(getString(R.string.resumeedit_number), "" + ViewUtil.getViewText(evaEdit).length()));
        evaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including programmatic setText calls once the watcher is
            // attached, so text loaded by setUserInfo also updates the count.
            @Override
            public void afterTextChanged(Editable s) {
                numberTv.setText(String.format(getString(R.string.resumeedit_number), "" + s.length()));
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.saveTv:
                // An empty box leaves the previous evaluation on the model, and the update is sent
                // either way, so clearing the text does not clear the stored value.
                if (!ViewUtil.getViewText(evaEdit).equals("")) {
                    resumeModel.setEvaluate(ViewUtil.getViewText(evaEdit));
                }
                resumePresenter.updateResume(resumeModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void saveSuccess() {
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string.toast_updateresume),
                R.mipmap.popup_success);
        // Closing here keeps the screen open only while a save is pending or has not succeeded.
        finish();
    }

    private void setUserInfo() {
        evaEdit.setText(resumeModel.getEvaluate());
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        this.resumeModel = resumeModel;
        setUserInfo();
    }

    /**
     * Reload request; the fresh resume arrives in getResume, which overwrites the text box.
     */
    public void onEventMainThread(PubEvent.UpdateResume updateResume) {
        getInfoPresenter.getResume();
    }
}
