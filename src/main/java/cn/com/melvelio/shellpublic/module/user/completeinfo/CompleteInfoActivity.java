/*
 * Screen where a user fills in a profile: an avatar, name, birthday, sex and identity. Tapping the
 * avatar leads through photo choice, cropping and Luban compression to an upload. The uri that
 * upload returns is kept in photoUrl. Tapping next packs the form and that uri into a ResumeModel
 * and sends it through the resume presenter. When the presenter calls saveSuccess, the
 * info-complete flag is stored and the screen closes. The close icon and the next-page text both
 * close it without saving.
 */
package cn.com.melvelio.shellpublic.module.user.completeinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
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
import cn.com.melvelio.shellpublic.module.base.CommonBaseActivity;
import cn.com.melvelio.shellpublic.module.resume.IResumeView;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;
import cn.com.melvelio.shellpublic.module.resume.ResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.RoundImageView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompleteInfoActivity extends CommonBaseActivity implements IUpLoadView,IResumeView{
    private Context mContext;
    @BindView(click = true, id = R.id.headRv)
    private RoundImageView headRv;
    @BindView(click = true, id = R.id.birthdayLayout)
    private RelativeLayout birthdayLayout;
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.birthdayTv)
    private TextView birthdayTv;
    @BindView(id = R.id.manRBtn)
    private RadioButton manRBtn;
    @BindView(id = R.id.uploadTv)
    private TextView uploadTv;
    @BindView(id = R.id.workerRBtn)
    private RadioButton workerRBtn;
    @BindView(click = true, id = R.id.nextBtn)
    private Button nextBtn;
    @BindView(click = true, id = R.id.nextPageTv)
    private TextView nextPageTv;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    private PickerViewUtil pickerViewUtil;
    private ChoosePhotoUtil choosePhotoUtil;
    /**
     * Built with this activity as its IUpLoadView, so upload results arrive at upLoadSuccess
     * below.
     */
    private UpLoadPresenterImpl upLoadPresenter;
    private ResumePresenterImpl resumePresenter;
    /**
     * Stays empty until an upload succeeds; while empty, no photo is put into the saved model.
     */
    private String photoUrl="";//上传后的头像地址
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_completeinfo);
        // mContext is assigned here and read by initData and the callbacks, so they depend on
        // setRootView having run first.
        mContext=this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void initData() {
        super.initData();
        pickerViewUtil = new PickerViewUtil(mContext, iTimePicker);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        resumePresenter = new ResumePresenterImpl(mContext, this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    /**
     * As a field initializer this runs at construction, so it is already non-null when initData
     * passes it to PickerViewUtil.
     */
    ITimePicker iTimePicker = new ITimePicker() {
        @Override
        public void onTimeSelect(Date date) {
            // The formatted text shown here is later copied verbatim into the model as the
            // birthday.
            birthdayTv.setText(StringUtil.dateFormat1(date));
        }
    };

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.nextPageTv:
                finish();
                break;
            case R.id.headRv:
                choosePhotoUtil.showDialog();
                break;
            case R.id.birthdayLayout:
                // Closes the soft keyboard left open by the name field before the date picker
                // appears.
                ViewUtil.hideKeyboard(nameEdit);
                pickerViewUtil.showCustomTimeView();
                break;
            case R.id.nextBtn:
                // The phone always comes from stored preferences, while empty avatar, name and
                // birthday values are left unset on the model.
                ResumeModel resumeModel=new ResumeModel();
                resumeModel.setPhone(ConfigPreferences.getInstance(mContext).getPhone());
                if(!photoUrl.equals("")){
                    resumeModel.setPhotoUrl(photoUrl);
                }
                if(!ViewUtil.getViewText(nameEdit).equals("")){
                    resumeModel.setName(ViewUtil.getViewText(nameEdit));
                }
                if(!birthdayTv.getText().toString().equals("")){
                    resumeModel.setBirthday(birthdayTv.getText().toString());
                }
                // With the man button checked, sexCode is "1"; any other state, including neither
                // button checked, gives "2".
                resumeModel.setSexCode(manRBtn.isChecked()?"1":"2");
                // Identity is "2" when the worker button is checked and "1" otherwise.
                resumeModel.setIdentity(workerRBtn.isChecked()?"2":"1");
                // The screen stays open until the presenter calls saveSuccess.
                resumePresenter.updateResume(resumeModel);
                break;
        }
    }

    @Override
    public void upLoadSuccess(String objectId, String localUrl) {
        // Only the latest successful upload is kept; choosing another photo overwrites the earlier
        // uri.
        this.photoUrl=objectId;
    }

    @Override
    public void saveSuccess() {
        // Records that the profile was completed before closing, so the flag is set only after a
        // successful save.
        ConfigPreferences.getInstance(mContext).setInfoComplete(true);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current avatar and photoUrl
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    // A camera shot is read from the file ChoosePhotoUtil prepared and passed on
                    // to cropping.
                    choosePhotoUtil.doCropPhoto(choosePhotoUtil.getPhotoFile());
                    break;
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    // The album picker returns its choice in the intent; a null intent ends the
                    // flow without feedback.
                    if (data != null) {
                        uri = data.getData();
                        choosePhotoUtil.doCropPhoto(uri);
                    }
                    break;
                case ChoosePhotoUtil.CROP_WITH_DATA:
                    // The cropped image is decoded only for the preview; if decoding fails, the
                    // placeholder stays, but compression and upload still run.
                    Bitmap bitmap = FileUtil.getBitmapFromUri(choosePhotoUtil.getUritempFile(),mContext);
                    if(bitmap!=null){
                        uploadTv.setVisibility(View.GONE);
                        headRv.setImageBitmap(bitmap);
                    }
                    Luban.get(this)
                            .load(FileUtil.getFileByUri(choosePhotoUtil.getUritempFile(),((Activity)mContext)))
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    // The dialog opened here is closed by the presenter through
                                    // dismissProgressDialog, or in onError below if compression
                                    // fails.
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }
                                @Override
                                public void onSuccess(File file) {
                                    // Only the compressed file is uploaded, and the result comes
                                    // back through upLoadSuccess.
                                    upLoadPresenter.upLoad(file, "user.info.upload");
                                }
                                @Override
                                public void onError(Throwable e) {
                                    // Compression failure never reaches the presenter, so the
                                    // dialog is hidden here and the error message is shown.
                                    DialogUtil.hideshowProgressDialog();
                                    DialogUtil.showToast(mContext,e.getMessage());
                                }
                            }).launch();
                    break;
            }
        }
    }
}
