/*
 * Adds, edits or deletes one certificate in the user's resume, which keeps its certificates as a
 * JSON array string in the skills field of the stored user info. initData loads that array, and
 * when an item is being edited, setUserInfo removes that item and fills the form from it. Save
 * builds an item from the form and inserts it into a copy of the array, while delete writes the
 * array back without the item. Both go through the resume presenter, and its saveSuccess callback
 * closes the screen. A photo picked from the album or camera is previewed, compressed with Luban
 * and uploaded, and the returned server path becomes photoUrl.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CertificateEditActivity extends BaseSwipeBackActivity implements
        IResumeView, IUpLoadView {

    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.desEdit)
    private EditText desEdit;
    @BindView(id = R.id.addPhotoIv)
    private ImageView addPhotoIv;
    @BindView(id = R.id.saveTv, click = true)
    private TextView saveTv;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.deleteIv, click = true)
    private ImageView deleteIv;
    @BindView(id = R.id.addPicLayout, click = true)
    private RelativeLayout addPicLayout;
    @BindView(click = true, id = R.id.deleteBtn)
    private Button deleteBtn;

    private ResumePresenterImpl resumePresenter;
    private UpLoadPresenterImpl upLoadPresenter;
    private Context mContext;
    /**
     * Server path of the certificate photo; null or empty means no photo. It is set from the
     * edited item, by upLoadSuccess after an upload, and cleared by the delete icon.
     */
    private String photoUrl;
    private ChoosePhotoUtil choosePhotoUtil;
    private ResumeModel resumeModel;
    /**
     * Working copy of the stored skills array. While an item is being edited, that item has
     * already been removed, so only the other items are left.
     */
    private JSONArray jsonarray;
    private ResumeSkillModel itemModel;
    /**
     * Index of the edited item in the skills array, or -1 when a new certificate is being added.
     */
    private int position;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_certificateedit);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initData() {
        super.initData();
        itemModel = (ResumeSkillModel) getIntent().getSerializableExtra("itemModel");
        // The list screen passes the adapter position of the tapped item, and its list is built
        // from the same stored array in the same order, so the index matches.
        position = getIntent().getIntExtra("position", -1);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        resumePresenter = new ResumePresenterImpl(mContext, this);
        resumeModel = ConfigPreferences.getInstance(mContext).getUserInfo();
        // A null parse result, meaning no skills are stored yet, is replaced by an empty array so
        // the first certificate can still be added.
        jsonarray = JSON.parseArray(resumeModel.getSkills());
        if (jsonarray == null) {
            jsonarray = new JSONArray();
        }
        // Must run after jsonarray is loaded, because editing removes the item from it.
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
                ResumeSkillModel skillModel = new ResumeSkillModel();
                // The name is required; description and photo are optional and stay unset when
                // empty.
                if (ViewUtil.getViewText(nameEdit).equals("")) {
                    showToast(getString(R.string.resumeedit_certificatetip));
                    return;
                }
                skillModel.setSkillName(ViewUtil.getViewText(nameEdit));
                if (!ViewUtil.getViewText(desEdit).equals("")) {
                    skillModel.setSkillRemark(ViewUtil.getViewText(desEdit));
                }
                if (photoUrl != null && !photoUrl.equals("")) {
                    skillModel.setSkillPhoto(photoUrl);
                }
                // New items go at the end; an edited item goes back at the index it was removed
                // from, so the order is kept.
                // A copy is sent, so a second tap or a retry after a failed update does not add the
                // item twice.
                JSONArray skills = (JSONArray) jsonarray.clone();
                // Example: editing B at position 1 of [A,B,C] leaves jsonarray as [A,C], and the
                // copy becomes [A,B',C]. Adding to [A,B,C] has position -1, so the item is
                // appended at index 3.
                skills.add(position == -1 ? skills.size() : position, skillModel);
                resumeModel.setSkills(skills.toJSONString());
                // The whole user info is sent with the new skills string; the screen closes only
                // when saveSuccess is called.
                resumePresenter.updateResume(resumeModel);
                break;
            case R.id.addPicLayout:
                // If a photo has been uploaded, tapping opens the viewer on that one URL;
                // otherwise it opens the chooser. A previewed photo whose upload has not yet
                // succeeded has no photoUrl, so tapping it opens the chooser again.
                if (photoUrl != null && !photoUrl.equals("")) {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(photoUrl);
                    Intent intent = new Intent(mContext,
                            ImagePagerActivity.class);
                    intent.putExtra("image_urls",
                            imgList);
                    ActivityUtil.startActivity(mContext, intent);
                } else {
                    choosePhotoUtil.showDialog();
                }
                break;
            case R.id.deleteIv:
                // Clearing photoUrl makes the next save leave skillPhoto unset, which drops the
                // photo from the item.
                photoUrl = "";
                addPhotoIv.setImageResource(R.mipmap.add_photo);
                deleteIv.setVisibility(View.GONE);
                break;
            case R.id.deleteBtn:
                // deleteBtn is made visible only in setUserInfo, when an item is being edited.
                // That item was already removed from jsonarray, so saving jsonarray as it stands
                // deletes it.
                DialogUtil.showConfirmDialog(mContext, getString(R.string.toast_tips), getString(R.string.toast_delete_cer), R.mipmap.popup_register, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resumeModel.setSkills(jsonarray.toJSONString());
                        resumePresenter.updateResume(resumeModel);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, and the current photo stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    if (data != null) {
                        Uri albumUri = data.getData();
                        Bitmap bitmap = FileUtil.getBitmapFromUri(albumUri,
                                mContext);
                        if (bitmap != null) {
                            addPhotoIv.setImageBitmap(bitmap);
                            deleteIv.setVisibility(View.VISIBLE);
                        }
                        Luban.get(this)
                                .load(FileUtil.getFileByUri(albumUri, (Activity) mContext))
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        // In this file the dialog is closed only in onError; on
                                        // success the compressed file goes on to the upload
                                        // presenter.
                                        DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The upload result arrives in upLoadSuccess, which stores
                                        // the server path. Until then photoUrl keeps its previous
                                        // value, so a save made in between stores that value.
                                        upLoadPresenter.upLoad(file, "user.info.upload");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        DialogUtil.hideshowProgressDialog();
                                        DialogUtil.showToast(mContext, e.getMessage());
                                    }
                                }).launch();
                    }
                    break;
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    // The camera result is read from choosePhotoUtil's photo file, not from the
                    // intent, so data is not checked here.
                    Bitmap bitmap = FileUtil
                            .fileToBitmap(choosePhotoUtil
                                    .getPhotoFile());
                    if (bitmap != null) {
                        addPhotoIv.setImageBitmap(bitmap);
                        deleteIv.setVisibility(View.VISIBLE);
                    }
                    Luban.get(this)
                            .load(choosePhotoUtil
                                    .getPhotoFile())
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    upLoadPresenter.upLoad(file, "user.info.upload");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtil.hideshowProgressDialog();
                                    DialogUtil.showToast(mContext, e.getMessage());
                                }
                            }).launch();
                    break;
            }
        }
    }

    @Override
    public void upLoadSuccess(String serverPath, String localPath) {
        // localPath is not used; only the server path is kept for saving and viewing.
        photoUrl = serverPath;
    }

    @Override
    public void saveSuccess() {
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_updatepsd), getString(R.string.toast_updateresume), R.mipmap.popup_success);
        finish();
    }

    private void setUserInfo() {
        // Skipped when adding, so the form starts empty and jsonarray keeps every item.
        if (itemModel != null) {
            // the edited item is taken out; saving puts it back at the same position
            jsonarray.remove(position);
            nameEdit.setText(itemModel.getSkillName());
            desEdit.setText(itemModel.getSkillRemark());
            deleteBtn.setVisibility(View.VISIBLE);
            // A stored photo is shown from its URL and kept in photoUrl, so saving without changes
            // keeps it.
            if (itemModel.getSkillPhoto() != null && !itemModel.getSkillPhoto().equals("")) {
                photoUrl = itemModel.getSkillPhoto();
                BitmapUtil.KJBLoad(itemModel.getSkillPhoto(), R.mipmap.add_photo, addPhotoIv);
                deleteIv.setVisibility(View.VISIBLE);
            } else {
                photoUrl = "";
                addPhotoIv.setImageResource(R.mipmap.add_photo);
                deleteIv.setVisibility(View.GONE);
            }
        }
    }

}
