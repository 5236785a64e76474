/*
 * Collects identity data (name, ID number, photos and a student or worker status) and submits it
 * through IdentifyPresenterImpl. Each chosen photo appears in the grid at once, is compressed with
 * Luban and is uploaded through UpLoadPresenterImpl. upLoadSuccess then adds the returned URL to
 * imagePaths, and the commit button sends whatever URLs have arrived by that time. The form is
 * pre-filled from the user info cached in ConfigPreferences. A year picker fills either the
 * school-year text or the work-year text, depending on the selected status.
 */
package cn.com.melvelio.shellpublic.module.identify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.commonlibrary.view.pickerview.IOptionPicker;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerBean;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerViewUtil;
import cn.com.melvelio.commonlibrary.view.widget.FlowRadioGroup;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 认证
 * Identity form: name, ID number, pictures and a student or worker choice. photoFiles holds
 * local files for the grid, imagePaths holds the uploaded URLs that are submitted.
 */
public class IdentifyActivity extends BaseSwipeBackActivity implements IOptionPicker, IIdentifyView, IUpLoadView {
    /**
     * Set in setRootView and used afterwards as the Context for the presenters, dialogs and
     * preferences.
     */
    private Context mContext;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.nameEdit)
    private EditText nameEdit;
    @BindView(id = R.id.idnumEdit)
    private EditText idnumEdit;
    @BindView(id = R.id.phoneEdit)
    private EditText phoneEdit;
    @BindView(id = R.id.commitBtn, click = true)
    private Button commitBtn;
    @BindView(id = R.id.studentRBtn)
    private RadioButton studentRBtn;
    @BindView(id = R.id.workerRBtn)
    private RadioButton workerRBtn;
    @BindView(id = R.id.flowRG)
    private FlowRadioGroup flowRG;
    @BindView(id = R.id.schoolYearTv)
    private TextView schoolYearTv;
    @BindView(id = R.id.schoolYearIv, click = true)
    private ImageView schoolYearIv;
    /**
     * Built in initData over pickItem, so the year list must be filled before it.
     */
    private PickerViewUtil pickerViewUtil;
    /**
     * Year options with ids "1" upward and labels ending in 年, filled by getYearData.
     */
    private ArrayList<PickerBean> pickItem = new ArrayList<>();
    @BindView(id = R.id.studentLayout, click = true)
    private LinearLayout studentLayout;
    @BindView(id = R.id.schoolEdit)
    private EditText schoolEdit;
    @BindView(id = R.id.workYearTv)
    private TextView workYearTv;
    @BindView(id = R.id.workYearIv, click = true)
    private ImageView workYearIv;
    @BindView(id = R.id.workerLayout, click = true)
    private LinearLayout workerLayout;
    @BindView(id = R.id.picGridview)
    private GridView picGridview;
    /**
     * Opens the album or camera chooser and holds the camera output file that onActivityResult
     * reads back.
     */
    private ChoosePhotoUtil choosePhotoUtil;
    /**
     * Shares photoFiles and imagePaths with this activity; notifyDataSetChanged must follow any
     * change to photoFiles.
     */
    private PicGridAdapter picGridAdapter;
    private List<File> photoFiles = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private IdentifyPresenterImpl identifyPresenter;
    private UpLoadPresenterImpl upLoadPresenter;
    //2 上班族 1学生
    private int identity = 2;
    /**
     * Id of the last picked year, parsed from the picker item's id; it stays -1 until a year is
     * picked.
     */
    private int selectId = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_identify);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Presenter that submits the form; this activity receives its success and toast calls.
        identifyPresenter = new IdentifyPresenterImpl(mContext, this);
        // Fills pickItem before the picker is built from it.
        getYearData();
        pickerViewUtil = new PickerViewUtil(mContext, pickItem, this, true);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        // Upload answers come back to upLoadSuccess on this activity.
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);
        // A transparent selector removes the grid's default press highlight.
        picGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter holds these same list objects, so changes made here show after
        // notifyDataSetChanged.
        picGridAdapter = new PicGridAdapter(this, photoFiles, imagePaths);
        picGridview.setAdapter(picGridAdapter);
        // The cached user info, or before the first resume answer the empty one's defaults.
        setUserInfo(ConfigPreferences.getInstance(mContext).getUserInfo());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Shows the cached phone followed by the iden_bind text. Nothing reads this field back,
        // because identify takes the cached phone instead.
        phoneEdit.setText(ConfigPreferences.getInstance(mContext).getPhone() + getString(R.string.iden_bind));
        // Switching status sets identity and shows or hides the student fields; the worker
        // layout's visibility is not changed here.
        flowRG.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                if (checkedId == R.id.studentRBtn) {
                    identity = 1;
                    studentLayout.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.workerRBtn) {
                    identity = 2;
                    studentLayout.setVisibility(View.GONE);
                }
            }
        });
        picGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last photo acts as the add cell. With two photos,
                // position 2 opens the chooser, while positions 0 and 1 open a preview.
                if (position == photoFiles.size()) {
                    choosePhotoUtil.showDialog();
                } else {
                    // The pager receives a one-item list that holds only the tapped image.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // Each photo cell maps to imagePaths by the same index; a photo whose upload
                    // has not finished (or failed) has no URL yet and shows its local file.
                    imageUrls.add(position < imagePaths.size() ? imagePaths.get(position) : photoFiles.get(position).getPath());
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrls);
                    ActivityUtil.startActivity(mContext, intent);
                }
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
            case R.id.commitBtn:
                // Only URLs already in imagePaths are sent, so photos still compressing or
                // uploading are left out. Status and year are not part of this request.
                identifyPresenter.identify(ViewUtil.getViewText(nameEdit), ViewUtil.getViewText(idnumEdit), imagePaths);
                break;
            case R.id.schoolYearIv:
            case R.id.workYearIv:
                // Both year icons open the same picker; onOptionsSelect decides which text it
                // fills.
                pickerViewUtil.showCustomPickerView();
                break;

        }
    }


    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // The chosen year goes to the year text of whichever identity is active.
        if (identity == 1) {
            // Only the first option index is used. The item ids from getYearData are numeric, so
            // parseInt does not throw.
            selectId = Integer.parseInt(pickItem.get(options1).getId());
            schoolYearTv.setText(pickItem.get(options1).getPickerViewText());
        } else if (identity == 2) {
            selectId = Integer.parseInt(pickItem.get(options1).getId());
            workYearTv.setText(pickItem.get(options1).getPickerViewText());
        }
    }


    @Override
    public void identifySuccess() {
        // Posts RefreshWebPage on the default EventBus, then closes this screen and shows a
        // success toast with its icon.
        EventBus.getDefault().post(new PubEvent.RefreshWebPage());
        finish();
        DialogUtil.showCustomToast(mContext, getString(R.string.toast_identify), getString(R.string.toast_identifytip)
                , R.mipmap.popup_success);

    }

    /**
     * Adds one entry for each count from 1 up to the current calendar year. For example, i = 0
     * gives id "1" and label "1年", and i = 1 gives "2" and "2年".
     */
    private void getYearData() {
        Calendar date = Calendar.getInstance();
        for (int i = 0; i < date.get(Calendar.YEAR); i++) {
            pickItem.add(new PickerBean(i + 1 + "", i + 1 + "年"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored and leave the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //从相册选择
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    // Album results without data are skipped.
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // The file shows in the grid before compression starts, so it appears
                            // even if the upload later fails.
                            photoFiles.add(FileUtil.getFileByUri(uri, IdentifyActivity.this));
                            picGridAdapter.notifyDataSetChanged();
                            // The URI is resolved again for compression, and the compressed copy,
                            // not the original, is uploaded.
                            Luban.get(this)
                                    .load(FileUtil.getFileByUri(uri, IdentifyActivity.this))
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            //压缩开始前调用，可以在方法内启动 loading UI
                                            DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // The compressed file is sent with the identification
                                            // upload key, and its URL comes back through
                                            // upLoadSuccess.
                                            upLoadPresenter.upLoad(file, "user.identification.upload");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            //当压缩过程出现问题时调用
                                            DialogUtil.hideshowProgressDialog();
                                            // A compression error closes the dialog and shows a
                                            // toast; the photo stays in the grid with no URL.
                                            DialogUtil.showToast(mContext,e.getMessage());
                                        }
                                    }).launch();
                        } catch (Exception e) {
                            // Exceptions here are only logged. If one occurs after the add, the
                            // grid keeps the photo and no upload starts.
                            e.printStackTrace();

                        }
                    }
                    break;
                //拍照
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    // Reads the camera output file held by choosePhotoUtil rather than the Intent
                    // data.
                    photoFiles.add(choosePhotoUtil.getPhotoFile());
                    picGridAdapter.notifyDataSetChanged();
                    Luban.get(this)
                            .load(choosePhotoUtil.getPhotoFile())
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    //压缩开始前调用，可以在方法内启动 loading UI
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Follows the same upload path as the album branch.
                                    upLoadPresenter.upLoad(file, "user.identification.upload");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    //当压缩过程出现问题时调用
                                    DialogUtil.hideshowProgressDialog();
                                    // As in the album branch, the dialog closes and the photo
                                    // stays in the grid without a URL.
                                    DialogUtil.showToast(mContext,e.getMessage());
                                }
                            }).launch();
                    break;
            }
        }
    }

    @Override
    public void upLoadSuccess(final String url, String filePath) {
        // URLs are appended in finish order, which can differ from the order the photos were added
        // to the grid. Upload answers arrive on the network's threads; the list changes only on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imagePaths.add(url);
            }
        });
    }

    @Override
    public void getIdentify(HttpEntity httpEntity) {
        // The response data is serialized again and parsed into IdentifyModel.
        IdentifyModel identifyModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), IdentifyModel.class);
        // Fields are filled only when the server returned a non-empty real name; otherwise the
        // form keeps its current values.
        if (identifyModel.getRealName() != null && !(identifyModel.getRealName().equals(""))) {
            nameEdit.setText(identifyModel.getRealName());
            idnumEdit.setText(identifyModel.getIdCard());
        }

    }


    private void setUserInfo(ResumeModel resumeModel) {
        // Name and ID number are filled together, and only when a non-empty name is cached.
        if (resumeModel.getName() != null && !(resumeModel.getName().equals(""))) {
            nameEdit.setText(resumeModel.getName());
            idnumEdit.setText(resumeModel.getIdCard());
        }
        // Any identity status other than "0" relabels the button with the recommit text.
        if (!resumeModel.getIdentityStatus().equals("0")) {
            commitBtn.setText(getString(R.string.btn_recommit));
        }

    }


}
