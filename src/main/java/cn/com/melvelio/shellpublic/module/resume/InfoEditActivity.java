/*
 * Edits the basic personal fields of the user's resume: photo, name, sex, birthday, identity,
 * height, weight and health-card status. The form starts from the cached resume in
 * ConfigPreferences and is refilled whenever getResume delivers a reloaded one after an
 * UpdateResume event. A new photo is picked from the album or camera, cropped, compressed and
 * uploaded before saving, and only the returned URL is kept for the save. Saving checks name and
 * birthday, writes the fields into the model as code strings and passes it to ResumePresenterImpl.
 * saveSuccess then posts RefreshWebPage and closes the screen.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.commonlibrary.view.pickerview.ITimePicker;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class InfoEditActivity extends BaseSwipeBackActivity implements ITimePicker, IResumeView, IUpLoadView, IGetResumeView {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.brIv, click = true)
    private ImageView brIv;
    @BindView(id = R.id.saveTv, click = true)
    private TextView saveTv;
    @BindView(id = R.id.headRv)
    private ImageView headRv;
    @BindView(id = R.id.addPicLayout, click = true)
    private RelativeLayout addPicLayout;
    @BindView(id = R.id.manRBtn)
    private RadioButton manRBtn;
    @BindView(id = R.id.womanRBtn)
    private RadioButton womanRBtn;
    @BindView(id = R.id.studentRBtn)
    private RadioButton studentRBtn;
    @BindView(id = R.id.workerRBtn)
    private RadioButton workerRBtn;
    @BindView(id = R.id.healthcerRBtn)
    private RadioButton healthcerRBtn;
    @BindView(id = R.id.nohealthcerRBtn)
    private RadioButton nohealthcerRBtn;
    @BindView(id = R.id.birTv)
    private TextView birTv;
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.hightEdit)
    private EditText hightEdit;
    @BindView(id = R.id.weightEdit)
    private EditText weightEdit;
    private ChoosePhotoUtil choosePhotoUtil;
    private ResumePresenterImpl resumePresenter;
    private UpLoadPresenterImpl upLoadPresenter;
    private Context mContext;
    private GetResumePresenterImpl getInfoPresenter;
    private ResumeModel resumeModel;
    /**
     * URL returned by the last successful upload. It is null until then and is only copied into
     * the model on save.
     */
    private String photoUrl;
    /**
     * Set only when a date is picked on this screen; otherwise the birthday already on the model
     * is kept.
     */
    private Date birDate = null;
    private PickerViewUtil pickerViewUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_infoedit);
        // Registers for UpdateResume, which onDestroy unregisters. mContext, set next, is needed
        // by initData.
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
        // Built with this activity as the ITimePicker, so a chosen date comes back to
        // onTimeSelect.
        pickerViewUtil = new PickerViewUtil(mContext, this);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        resumePresenter = new ResumePresenterImpl(mContext, this);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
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
            case R.id.brIv:
                pickerViewUtil.showCustomTimeView();
                break;
            case R.id.saveTv:
                // If no photo was uploaded, the model keeps its existing photo URL.
                if (photoUrl != null && !photoUrl.equals("")) {
                    resumeModel.setPhotoUrl(photoUrl);
                }
                // Name is required; an empty box shows a hint toast and nothing is sent.
                if (ViewUtil.getViewText(nameEdit).equals("")) {
                    DialogUtil.showToast(mContext, getString(R.string.resumeedit_namehint));
                    return;
                }
                if (!ViewUtil.getViewText(nameEdit).equals("")) {
                    resumeModel.setName(ViewUtil.getViewText(nameEdit));
                }
                // Sex is always written: "1" when the man button is checked, otherwise "2".
                resumeModel.setSexCode(manRBtn.isChecked() ? "1" : "2");
                // The label must not be empty, but a birthday loaded from the resume passes this
                // check without a new date being picked.
                if (ViewUtil.getViewText(birTv).equals("")) {
                    DialogUtil.showToast(mContext, getString(R.string.resumeedit_birtip));
                    return;
                }
                if (birDate != null) {
                    resumeModel.setBirthday(StringUtil.dateFormat1(birDate));
                }
                // Identity follows the same scheme: "1" for student, otherwise "2".
                resumeModel.setIdentity(studentRBtn.isChecked() ? "1" : "2");
                // Height and weight are optional, and empty boxes keep the model's previous
                // values.
                if (!ViewUtil.getViewText(hightEdit).equals("")) {
                    resumeModel.setHeight(ViewUtil.getViewText(hightEdit));
                }
                if (!ViewUtil.getViewText(weightEdit).equals("")) {
                    resumeModel.setWeight(ViewUtil.getViewText(weightEdit));
                }
                // Health card is written as "1" or "0", unlike the "1"/"2" codes above.
                resumeModel.setIsHealthCard(healthcerRBtn.isChecked() ? "1" : "0");
                resumePresenter.updateResume(resumeModel);
                break;
            case R.id.addPicLayout:
                choosePhotoUtil.showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        birDate = date;
        // The label shows the same formatted string that is saved as the birthday.
        birTv.setText(StringUtil.dateFormat1(date));
    }

    @Override
    public void saveSuccess() {
        // RefreshWebPage is posted only after a successful save, before the toast and finish.
        EventBus.getDefault().post(new PubEvent.RefreshWebPage());
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string.toast_updateresume),
                R.mipmap.popup_success);
        finish();
    }

    @Override
    public void upLoadSuccess(String url, String filePath) {
        // Only stores the URL; the resume itself is not updated until Save is tapped.
        photoUrl = url;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. The three request codes form a chain: an album
        // pick or camera shot goes to cropping, and the crop result is previewed, compressed and
        // uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    if (data != null) {
                        Uri uri = data.getData();
                        choosePhotoUtil.doCropPhoto(uri);
                    }
                    break;
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    // The camera case ignores the Intent data and crops the file held by
                    // ChoosePhotoUtil.
                    choosePhotoUtil.doCropPhoto(choosePhotoUtil.getPhotoFile());
                    break;
                case ChoosePhotoUtil.CROP_WITH_DATA:
                    // The cropped image is read back from ChoosePhotoUtil's temporary URI for both
                    // the preview and the compression; a null bitmap only skips the preview.
                    Bitmap photo = FileUtil.getBitmapFromUri(choosePhotoUtil.getUritempFile(), mContext);
                    if (photo != null) {
                        headRv.setImageBitmap(photo);
                    }
                    Luban.get(this).load(FileUtil.getFileByUri(choosePhotoUtil.getUritempFile(), (Activity) mContext))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    // The progress dialog opens when compression starts. onError
                                    // closes it, while the success path hands off to the upload
                                    // presenter.
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Uploads the compressed file under the "user.info.upload"
                                    // key; the resulting URL arrives in upLoadSuccess.
                                    upLoadPresenter.upLoad(file, "user.info.upload");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtil.hideshowProgressDialog();
                                    DialogUtil.showToast(mContext, e.getMessage());
                                }
                            }).launch();
                    break;
                default:
                    break;
            }
        }
    }

    private void setUserInfo() {
        // The placeholder loader is chosen by the sex code saved in ConfigPreferences, not by the
        // one on the resume being shown.
        if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2")) {
            BitmapUtil.GlideLoadWoman(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        } else {
            BitmapUtil.GlideLoadMan(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        }
        nameEdit.setText(resumeModel.getName());
        // A sex or identity code other than "1" or "2" leaves both buttons of that group
        // unchecked, while any health-card value other than "1" checks the no-card button.
        if (resumeModel.getSexCode().equals("1")) {
            manRBtn.setChecked(true);
        } else if (resumeModel.getSexCode().equals("2")) {
            womanRBtn.setChecked(true);
        }
        birTv.setText(resumeModel.getBirthday());
        if (resumeModel.getIdentity().equals("1")) {
            studentRBtn.setChecked(true);
        } else if (resumeModel.getIdentity().equals("2")) {
            workerRBtn.setChecked(true);
        }
        hightEdit.setText(resumeModel.getHeight());
        weightEdit.setText(resumeModel.getWeight());
        if (resumeModel.getIsHealthCard().equals("1")) {
            healthcerRBtn.setChecked(true);
        } else {
            nohealthcerRBtn.setChecked(true);
        }
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        this.resumeModel = resumeModel;
        setUserInfo();
    }

    /**
     * Reload request; the fresh resume comes back through getResume, which overwrites the form
     * fields but not photoUrl or birDate.
     */
    public void onEventMainThread(PubEvent.UpdateResume updateResume) {
        getInfoPresenter.getResume();
    }
}
