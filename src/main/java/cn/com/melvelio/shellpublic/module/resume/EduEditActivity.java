/*
 * Edits the single education entry of the user's resume. initData loads the cached resume from
 * ConfigPreferences and fills the form from the first element of its educations JSON array. Two
 * option pickers fill the qualification and enrollment-year labels. Saving checks the form, writes
 * a one-element JSON array back into the model and passes it to ResumePresenterImpl, and
 * saveSuccess then closes the screen. An UpdateResume event reloads the resume through
 * GetResumePresenterImpl, and its getResume callback refills the form.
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
import cn.com.melvelio.commonlibrary.view.pickerview.IOptionPicker;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerBean;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class EduEditActivity extends BaseSwipeBackActivity implements IResumeView, IGetResumeView {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.schoolquaIv, click = true)
    private ImageView schoolquaIv;
    @BindView(id = R.id.yearIv, click = true)
    private ImageView yearIv;
    @BindView(id = R.id.saveTv, click = true)
    private TextView saveTv;
    @BindView(id = R.id.schoolquaTv)
    private TextView schoolquaTv;
    @BindView(id = R.id.schoolEdit)
    private EditText schoolEdit;
    @BindView(id = R.id.majorEdit)
    private EditText majorEdit;
    @BindView(id = R.id.yearTv)
    private TextView yearTv;
    private ResumePresenterImpl resumePresenter;
    private Context mContext;
    private GetResumePresenterImpl getInfoPresenter;
    private ResumeModel resumeModel;

    /**
     * Qualification picker, built in initData only after eduItem has been filled.
     */
    private PickerViewUtil eduPicker;
    /**
     * Picker rows for qualifications, one per entry of the education string array, each with its
     * row index as id.
     */
    private ArrayList<PickerBean> eduItem = new ArrayList<>();
    /**
     * Plain qualification labels in the same order as eduItem; saving maps the shown label back to
     * its position here.
     */
    private List<String> eduList = new ArrayList<>();
    private PickerViewUtil yearPicker;
    private ArrayList<PickerBean> yearItem = new ArrayList<>();
    /**
     * Only the first-level index is used: it picks the row in eduItem whose label is shown, and
     * that label is looked up again in eduList on save.
     */
    IOptionPicker eduCallBack = new IOptionPicker() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            //返回的分别是三个级别的选中位置
            schoolquaTv.setText(eduItem.get(options1).getPickerViewText());
        }
    };
    IOptionPicker yearCallBack = new IOptionPicker() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            //返回的分别是三个级别的选中位置
            yearTv.setText(yearItem.get(options1).getPickerViewText());
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_eduedit);
        // Registers for the UpdateResume event handled by onEventMainThread, paired with the
        // unregister in onDestroy. mContext is set here, and initData depends on it.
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
        // Each list is filled before its picker is built from it.
        getEduData();
        eduPicker = new PickerViewUtil(mContext, eduItem, eduCallBack, false);
        getYearData();
        yearPicker = new PickerViewUtil(mContext, yearItem, yearCallBack, true);
        resumePresenter = new ResumePresenterImpl(mContext, this);
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
        // Starts from the cached resume; a copy from the server only replaces it later through
        // getResume.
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
            case R.id.schoolquaIv:
                ViewUtil.hideKeyboard(this);
                eduPicker.showCustomPickerView();
                break;
            case R.id.yearIv:
                ViewUtil.hideKeyboard(this);
                yearPicker.showCustomPickerView();
                break;
            case R.id.saveTv:
                ResumeEduModel resumeEduModel = new ResumeEduModel();
                // Qualification and school are required: if either is empty, a hint toast is shown
                // and the method returns before anything is sent.
                if (ViewUtil.getViewText(schoolquaTv).equals("")) {
                    showToast(getString(R.string.resumeedit_schoolquatip));
                    return;
                } else {
                    // Stores the 1-based position of the label, so the third entry of the
                    // education array is saved as "3". A label that is not in eduList gives
                    // indexOf -1 and therefore "0".
                    resumeEduModel.setQualification("" + (eduList.indexOf(ViewUtil.getViewText(schoolquaTv)) + 1));
                }
                if (ViewUtil.getViewText(schoolEdit).equals("")) {
                    showToast(getString(R.string.resumeedit_schoolhint));
                    return;
                } else {
                    resumeEduModel.setSchool(ViewUtil.getViewText(schoolEdit));
                }
                // Year and major are optional, and when empty the new entry leaves those fields
                // unset. The year suffix added by the picker is stripped, so only the digits are
                // stored.
                if (!ViewUtil.getViewText(yearTv).equals("")) {
                    resumeEduModel.setEnrollmentDate(ViewUtil.getViewText(yearTv).replaceAll("年", ""));
                }
                if (!ViewUtil.getViewText(majorEdit).equals("")) {
                    resumeEduModel.setProfession(ViewUtil.getViewText(majorEdit));
                }
                // The educations field is replaced by a one-element array, so any other entries it
                // held before are not kept.
                JSONArray jsonarray = new JSONArray();
                jsonarray.add(resumeEduModel);
                resumeModel.setEducations(jsonarray.toJSONString());
                // The outcome comes back through saveSuccess.
                resumePresenter.updateResume(resumeModel);
                break;
            default:
                break;
        }
    }

    private void getEduData() {
        String[] typeArr = getResources().getStringArray(R.array.education);
        eduList.addAll(Arrays.asList(typeArr));
        for (int i = 0; i < typeArr.length; i++) {
            eduItem.add(new PickerBean("" + i, typeArr[i]));
        }
    }

    private void getYearData() {
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 1990 up to and including the current year because of the curYear + 1
        // bound, giving curYear - 1989 rows, each labelled with the year suffix.
        for (int i = 1990; i < curYear + 1; i++) {
            yearItem.add(new PickerBean("" + i, i + "年"));
        }
    }

    @Override
    public void saveSuccess() {
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string.toast_updateresume),
                R.mipmap.popup_success);
        finish();
    }

    private void setUserInfo() {
        // Only the first education entry is shown; a null or empty array leaves the form as it is.
        JSONArray jsonarray = JSON.parseArray(resumeModel.getEducations());
        if (jsonarray != null && jsonarray.size() > 0) {
            ResumeEduModel eduModel = JSONObject.parseObject(jsonarray.getJSONObject(0).toJSONString(),
                    ResumeEduModel.class);
            // The stored 1-based code is turned back into a label by StringUtil.getSchoolQua,
            // using the same education array as the picker.
            schoolquaTv.setText(StringUtil.getSchoolQua(getResources().getStringArray(R.array.education),
                    eduModel.getQualification()));
            schoolEdit.setText(eduModel.getSchool());
            majorEdit.setText(eduModel.getProfession());
            // A missing enrollment date leaves the year empty.
            yearTv.setText(eduModel.getEnrollmentDate() == null ? "" : eduModel.getEnrollmentDate() + "年");
        }
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        // Replaces the cached model, so the next save builds on the reloaded resume.
        this.resumeModel = resumeModel;
        setUserInfo();
    }

    /**
     * Called on the main thread when an UpdateResume event is posted. The reloaded resume comes
     * back through getResume and replaces resumeModel.
     */
    public void onEventMainThread(PubEvent.UpdateResume updateResume) {
        getInfoPresenter.getResume();
    }
}
