/*
 * Edits the basic resume fields and profile photo, then saves them through ResumePresenterImpl.
 * The form is filled from the resume cached in ConfigPreferences. It is refilled whenever
 * GetResumePresenterImpl delivers a new resume after an UpdateResume event. Saving copies the form
 * into that same resumeModel, checks the required fields and calls updateResume; saveSuccess then
 * closes the screen. A new photo goes through picking, cropping, compression and upload, and its
 * URL waits in photoUrl until the next save.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.LocationUtil;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ResumeEditActivity extends BaseSwipeBackActivity implements ITimePicker, IResumeView, IUpLoadView, IGetResumeView {

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.saveTv)
    private TextView saveTv;
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.cityEdit)
    private EditText cityEdit;
    @BindView(id = R.id.birTv)
    private TextView birTv;
    @BindView(click = true, id = R.id.brIv)
    private ImageView brIv;
    @BindView(id = R.id.schoolEdit)
    private EditText schoolEdit;
    @BindView(id = R.id.hightEdit)
    private EditText hightEdit;
    @BindView(id = R.id.weightEdit)
    private EditText weightEdit;
    @BindView(id = R.id.phoneEdit)
    private EditText phoneEdit;
    @BindView(id = R.id.qqEdit)
    private EditText qqEdit;
    @BindView(id = R.id.wxEdit)
    private EditText wxEdit;
    @BindView(click = true, id = R.id.locationIv)
    private ImageView locationIv;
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
    @BindView(id = R.id.evaEdit)
    private EditText evaEdit;

    @BindView(id = R.id.addPhotoIv)
    private ImageView addPhotoIv;
    @BindView(id = R.id.tipTv)
    private TextView tipTv;
    @BindView(click = true, id = R.id.deleteIv)
    private ImageView deleteIv;
    @BindView(id = R.id.numberTv)
    private TextView numberTv;

    @BindView(click = true, id = R.id.addPicLayout)
    private RelativeLayout addPicLayout;

    /**
     * Set in setRootView; it is also cast to Activity for FileUtil.getFileByUri, which holds
     * because it is this activity.
     */
    private Context mContext;


    /**
     * Stays null until the date picker returns, so saving without picking a date keeps the model's
     * existing birthday.
     */
    private Date birDate = null;

    private PickerViewUtil pickerViewUtil;

    /**
     * The model the form edits: save writes into it in place, and getResume replaces it wholesale.
     */
    private ResumeModel resumeModel;

    private ResumePresenterImpl resumePresenter;
    private GetResumePresenterImpl getInfoPresenter;

    private ChoosePhotoUtil choosePhotoUtil;
    private UpLoadPresenterImpl upLoadPresenter;

    /**
     * Null until an upload succeeds and "" after deletion. It is not seeded from resumeModel's
     * stored photo, so a previously saved photo alone does not make addPicLayout open the viewer.
     */
    private String photoUrl;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_resumeedit);

        // Paired with the unregister in onDestroy; onEventMainThread receives UpdateResume only
        // while registered.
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
        pickerViewUtil = new PickerViewUtil(mContext, this);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        resumePresenter = new ResumePresenterImpl(mContext, this);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
        // The cached resume becomes the model the form edits; setUserInfo then copies it into the
        // widgets.
        resumeModel = ConfigPreferences.getInstance(mContext).getUserInfo();
        setUserInfo();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Seeds the evaluation character count from the text evaEdit already holds. After that the
        // watcher keeps it current, including when setUserInfo runs again from getResume, because
        // setText also fires afterTextChanged.
        numberTv.setText(String.format(getString(R.string.resumeedit_number), "" + ViewUtil.getViewText(evaEdit).length()));
        evaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters of the whole text; for example, a 12-character evaluation
                // shows 12 in the number format.
                numberTv.setText(String.format(getString(R.string.resumeedit_number), "" + s.length()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back posts CloseResume just as the close button does, so listeners hear of either
        // exit.
        EventBus.getDefault().post(new PubEvent.CloseResume());
        super.onBackPressed();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                EventBus.getDefault().post(new PubEvent.CloseResume());
                finish();
                break;
            // Checks run in form order and stop at the first failure with a toast. Values assigned
            // before that point stay on resumeModel and go out with the next successful save.
            case R.id.saveTv:
                // A null photoUrl (nothing uploaded) leaves the stored photo URL untouched; the
                // delete button's empty one removes it from the saved resume.
                if (photoUrl != null) {
                    resumeModel.setPhotoUrl(photoUrl);
                }
                // Name is required; an empty name aborts the save before anything is sent.
                if (ViewUtil.getViewText(nameEdit).equals("")) {
                    DialogUtil.showToast(mContext, getString(R.string.resumeedit_namehint));
                    return;
                } else {
                    resumeModel.setName(ViewUtil.getViewText(nameEdit));
                }

                // Only two codes are written: "1" when the man button is checked, otherwise "2",
                // so a pair with neither button checked saves as "2".
                resumeModel.setSexCode(manRBtn.isChecked() ? "1" : "2");

                // The birthday label must be non-empty. It shows the model's birthday until the
                // picker replaces it, and the model is updated only when birDate was set.
                if (ViewUtil.getViewText(birTv).equals("")) {
                    DialogUtil.showToast(mContext, getString(R.string.resumeedit_birtip));
                    return;
                } else {
                    if (birDate != null) {
                        resumeModel.setBirthday(StringUtil.dateFormat1(birDate));
                    }
                }

                // Identity is written as "1" for student and "2" otherwise, the same codes
                // ResumeActivity reads.
                resumeModel.setIdentity(studentRBtn.isChecked() ? "1" : "2");
                // Optional fields are copied only when non-empty, so clearing a field in the form
                // leaves its previous value in resumeModel.
                if (!ViewUtil.getViewText(schoolEdit).equals("")) {
                    resumeModel.setFinishSchool(ViewUtil.getViewText(schoolEdit));
                }
                if (!ViewUtil.getViewText(cityEdit).equals("")) {
                    resumeModel.setAddressNow(ViewUtil.getViewText(cityEdit));
                }
                if (!ViewUtil.getViewText(hightEdit).equals("")) {
                    resumeModel.setHeight(ViewUtil.getViewText(hightEdit));
                }
                if (!ViewUtil.getViewText(weightEdit).equals("")) {
                    resumeModel.setWeight(ViewUtil.getViewText(weightEdit));
                }
                // Health card is saved as "1" or "0"; ResumeActivity treats every value other than
                // "1" as no certificate.
                resumeModel.setIsHealthCard(healthcerRBtn.isChecked() ? "1" : "0");
                // Phone is optional, but a non-empty number that fails StringUtil.isPhone stops
                // the save with an error toast.
                if (!ViewUtil.getViewText(phoneEdit).equals("")) {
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

                if (!ViewUtil.getViewText(evaEdit).equals("")) {
                    resumeModel.setEvaluate(ViewUtil.getViewText(evaEdit));
                }

                // The presenter reports success through saveSuccess, which finishes this screen.
                resumePresenter.updateResume(resumeModel);
                break;
            case R.id.addPicLayout:
                // With an uploaded photo, the tap previews it in ImagePagerActivity as a one-item
                // "image_urls" list; otherwise it opens the photo chooser.
                if (photoUrl != null && !photoUrl.equals("")) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(photoUrl);
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", arrayList);
                    ActivityUtil.startActivity(mContext, intent);
                } else {
                    choosePhotoUtil.showDialog();
                }
                break;
            case R.id.deleteIv:
                // Clears the pending URL and restores the placeholder; resumeModel keeps its old
                // URL until save applies this empty value.
                photoUrl = "";
                addPhotoIv.setImageResource(R.mipmap.add_photo);
                deleteIv.setVisibility(View.GONE);
                break;
            case R.id.brIv:
                pickerViewUtil.showCustomTimeView();
                break;
            case R.id.locationIv:
                // Replaces whatever city is typed with the current location city.
                cityEdit.setText(LocationUtil.getInstance(mContext).getLocationCity());
                break;
            default:
                break;
        }
    }


    @Override
    public void onTimeSelect(Date date) {
        // Kept for save, where it is formatted with the same dateFormat1 used for the label here.
        birDate = date;
        birTv.setText(StringUtil.dateFormat1(date));
    }

    @Override
    public void saveSuccess() {
        finish();
    }

    @Override
    public void upLoadSuccess(String url, String filePath) {
        // Only stored here; resumeModel receives the URL when save runs.
        photoUrl = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. The request codes chain: album or camera output is sent
        // to cropping, and the crop result comes back as CROP_WITH_DATA.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相册选图
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    if (data != null) {
                        Uri uri = data.getData();
                        choosePhotoUtil.doCropPhoto(uri);
                    }
                    break;
                // 拍照
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    choosePhotoUtil.doCropPhoto(choosePhotoUtil.getPhotoFile());
                    break;
                // 裁剪完成
                case ChoosePhotoUtil.CROP_WITH_DATA:
                    // The cropped image is previewed only if it decodes, but compression and
                    // upload start from the temp file either way.
                    Bitmap photo = FileUtil.getBitmapFromUri(choosePhotoUtil.getUritempFile(), mContext);
                    if (photo != null) {
                        addPhotoIv.setImageBitmap(photo);
                        deleteIv.setVisibility(View.VISIBLE);
                    }
                    // Luban compresses the cropped file, and the listener hands the compressed
                    // result to the upload presenter.
                    Luban.get(this)
                            .load(FileUtil.getFileByUri(choosePhotoUtil.getUritempFile(), (Activity) mContext))                     //传入要压缩的图片
                            .setCompressListener(new OnCompressListener() { //设置回调

                                @Override
                                public void onStart() {
                                    // 压缩开始前调用，显示上传进度
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后上传压缩后的图片文件
                                    upLoadPresenter.upLoad(file, "user.info.upload");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 压缩过程出现问题时调用
                                    DialogUtil.hideshowProgressDialog();
                                    // The progress dialog opened in onStart has already been
                                    // closed above; no upload happens for this image.
                                    DialogUtil.showToast(mContext, e.getMessage());
                                }
                            }).launch();
                    break;
            }
        }

    }

    /**
     * Sex and identity radios are set only for codes "1" and "2", so any other code leaves the
     * current selection. getSexCode, getIdentity, getIsHealthCard and getIdentityStatus must be
     * non-null here.
     */
    private void setUserInfo() {
        BitmapUtil.GlideLoad(MyApplication.getContext(), resumeModel.getPhotoUrl(), R.mipmap.add_photo, addPhotoIv);

        nameEdit.setText(resumeModel.getName());
        // The city first shows the current location, then is overwritten by the saved address when
        // one exists.
        cityEdit.setText(LocationUtil.getInstance(mContext).getLocationCity());
        if (resumeModel.getSexCode().equals("1")) {
            manRBtn.setChecked(true);
        } else if (resumeModel.getSexCode().equals("2")) {
            womanRBtn.setChecked(true);
        }

        // Save checks this text, so a resume that already has a birthday can be saved without
        // touching the picker.
        birTv.setText(resumeModel.getBirthday());

        if (resumeModel.getIdentity().equals("1")) {
            studentRBtn.setChecked(true);
        } else if (resumeModel.getIdentity().equals("2")) {
            workerRBtn.setChecked(true);
        }
        schoolEdit.setText(resumeModel.getFinishSchool());
        if (resumeModel.getAddressNow() != null && !resumeModel.getAddressNow().equals(""))
            cityEdit.setText(resumeModel.getAddressNow());
        hightEdit.setText(resumeModel.getHeight());
        weightEdit.setText(resumeModel.getWeight());
        // Health card "1" checks the has-certificate button; any other value checks the other one.
        if (resumeModel.getIsHealthCard().equals("1")) {
            healthcerRBtn.setChecked(true);
        } else {
            nohealthcerRBtn.setChecked(true);
        }
        phoneEdit.setText(resumeModel.getPhone());
        qqEdit.setText(resumeModel.getQq());
        wxEdit.setText(resumeModel.getWeixin());
        evaEdit.setText(resumeModel.getEvaluate());

        if (!resumeModel.getIdentityStatus().equals("1") && resumeModel.getIdentityStatus().equals("2")) {
        }
    }

    @Override
    public void getResume(final ResumeModel resumeModel) {
        // Replaces the edited model, so setUserInfo overwrites any unsaved changes in the form.
        this.resumeModel = resumeModel;
        setUserInfo();
    }

    /**
     * 更新简历
     */
    public void onEventMainThread(PubEvent.UpdateResume event) {
        // Refetches on UpdateResume; the result arrives in getResume.
        getInfoPresenter.getResume();
    }
}
