/*
 * Collects a new feedback submission: free text with a live character count, a feedback type and a
 * problem category chosen from option pickers, and optional photos from the album or camera. On
 * submit, the text, the chosen ids and the uploaded image URLs go to FeedBackPresenterImpl. Type
 * options come from a string array resource. Category options start from another array and are
 * replaced when GetDataPresenterImpl returns the question dictionary through getDict. Each picked
 * photo joins photoFiles for the grid at once, is then compressed with Luban and uploaded, and
 * only an upload success adds its URL to imagePaths, the list that is submitted. The screen closes
 * when the presenter reports success.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.FileUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.choosephoto.ChoosePhotoUtil;
import cn.com.melvelio.commonlibrary.view.pickerview.IOptionPicker;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerBean;
import cn.com.melvelio.commonlibrary.view.pickerview.PickerViewUtil;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getdata.DictModel;
import cn.com.melvelio.shellpublic.module.getdata.DictQuestionModel;
import cn.com.melvelio.shellpublic.module.getdata.GetDataPresenterImpl;
import cn.com.melvelio.shellpublic.module.getdata.IGetdataView;
import cn.com.melvelio.shellpublic.module.identify.PicGridAdapter;
import cn.com.melvelio.shellpublic.module.uploadfile.IUpLoadView;
import cn.com.melvelio.shellpublic.module.uploadfile.UpLoadPresenterImpl;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 意见反馈
 */
public class FeedBackctivity extends BaseSwipeBackActivity implements IFeedBackView, IUpLoadView, IGetdataView {

    @BindView(id = R.id.fbEdit)
    private EditText fbEdit;
    @BindView(id = R.id.numberTv)
    private TextView numberTv;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;

    //反馈类型
    @BindView(click = true, id = R.id.typeLayout)
    private LinearLayout typeLayout;
    @BindView(id = R.id.typeTv)
    private TextView typeTv;
    private PickerViewUtil typePicker;
    /**
     * Type options with ids "0", "1", … in array order, filled once by getData.
     */
    private ArrayList<PickerBean> typeItem = new ArrayList<>();

    //问题分类
    @BindView(click = true, id = R.id.classLayout)
    private LinearLayout classLayout;
    @BindView(id = R.id.classTv)
    private TextView classTv;
    private PickerViewUtil classPicker;
    /**
     * Category options, first from the resource array, then rebuilt from the dictionary in
     * getDict.
     */
    private ArrayList<PickerBean> classItem = new ArrayList<>();

    // 联系方式
    @BindView(id = R.id.contactEdit)
    private EditText contactEdit;
    //提交
    @BindView(click = true, id = R.id.commitBtn)
    private Button commitBtn;

    /**
     * Set to the first type's id by getData, so a type is always preselected.
     */
    private String typeSelect = "";
    /**
     * Stays empty until the user picks a category, so a submit before that is rejected with the
     * class tip.
     */
    private String classSelect = "";

    @BindView(id = R.id.picGridview)
    private GridView picGridview;
    private PicGridAdapter picGridAdapter;
    /**
     * Local files shown in the grid, added before compression and upload, so this list can be
     * longer than imagePaths when a compression or upload fails.
     */
    private List<File> photoFiles = new ArrayList<>();
    /**
     * Server URLs of the uploaded images, in the order uploads report success; this list, not
     * photoFiles, is what is submitted.
     */
    private List<String> imagePaths = new ArrayList<>();//图片组

    private ChoosePhotoUtil choosePhotoUtil;

    private Context mContext;

    private FeedBackPresenterImpl feedBackPresenter;
    private UpLoadPresenterImpl upLoadPresenter;
    private GetDataPresenterImpl getDataPresenter;//字典

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_feedback);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Must run before the pickers are built below, since they are created over typeItem and
        // classItem.
        getData();
        contactEdit.setText(ConfigPreferences.getInstance(mContext).getPhone());
        typePicker = new PickerViewUtil(mContext, typeItem, typeCallBack, false);
        classPicker = new PickerViewUtil(mContext, classItem, classCallBack, false);
        feedBackPresenter = new FeedBackPresenterImpl(mContext, this);
        choosePhotoUtil = new ChoosePhotoUtil(mContext);
        upLoadPresenter = new UpLoadPresenterImpl(mContext, this);

        picGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        picGridAdapter = new PicGridAdapter(this, photoFiles, imagePaths);
        picGridview.setAdapter(picGridAdapter);

        getDataPresenter = new GetDataPresenterImpl(mContext, this);
        // The answer arrives in getDict, which replaces the category options and rebuilds
        // classPicker.
        getDataPresenter.getQuestionData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Shows the count for the field's starting text; the watcher below keeps it current after
        // each edit.
        numberTv.setText(String.format(getString(R.string.feedback_number), "" + ViewUtil.getViewText(fbEdit).length()));

        fbEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                numberTv.setText(String.format(getString(R.string.feedback_number), "" + s.length()));
            }
        });

        picGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position just past the last photo opens the chooser: with 2 photos,
                // tapping position 2 opens it and positions 0 and 1 do nothing.
                if (position == photoFiles.size()) {
                    choosePhotoUtil.showDialog();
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
            case R.id.typeLayout:
                typePicker.showCustomPickerView();
                break;
            case R.id.classLayout:
                classPicker.showCustomPickerView();
                break;
            case R.id.commitBtn:
                // typeSelect is passed as the presenter's mold and classSelect as its type,
                // matching the order of its checks and toasts.
                feedBackPresenter.saveFeedback(ViewUtil.getViewText(fbEdit), typeSelect, classSelect, imagePaths);
                break;
            default:
                break;
        }
    }

    private void getData() {
        String[] typeArr = getResources().getStringArray(R.array.feedbackType);
        for (int i = 0; i < typeArr.length; i++) {
            // Ids are the zero-based index as text: "0", "1", "2".
            typeItem.add(new PickerBean(i + "", typeArr[i]));
        }
        // Reads element 0, so the feedbackType array must not be empty.
        typeTv.setText(typeItem.get(0).getPickerViewText());
        typeSelect = typeItem.get(0).getId();

        String[] classArr = getResources().getStringArray(R.array.feedbackClass);
        for (int i = 0; i < classArr.length; i++) {
            // Ids are the one-based index after a "0" prefix: "01", "02", …; the tenth becomes
            // "010".
            classItem.add(new PickerBean("0" + (i + 1), classArr[i]));
        }
    }

    IOptionPicker typeCallBack = new IOptionPicker() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3) {
            // options1 indexes typeItem, the same list the picker was built on.
            typeTv.setText(typeItem.get(options1).getPickerViewText());
            typeSelect = typeItem.get(options1).getId();
        }
    };

    IOptionPicker classCallBack = new IOptionPicker() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3) {
            // Reads classItem when the choice is made, so after getDict the index points into the
            // dictionary options.
            classTv.setText(classItem.get(options1).getPickerViewText());
            classSelect = classItem.get(options1).getId();
        }
    };

    /**
     * 反馈回调
     */
    @Override
    public void success() {
        // Hides the keyboard, shows a success toast and closes the screen.
        ViewUtil.hideKeyboard(fbEdit);
        DialogUtil.showCustomToast(mContext, getString(R.string.feedback_success), getString(R.string.feedback_successtip), R.mipmap.popup_success);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are handled; a cancelled album or camera pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ChoosePhotoUtil.ALBUM_WITH_DATA:
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // The picked file is added to the grid first, so its thumbnail shows
                            // even if compression or upload fails later.
                            photoFiles.add(FileUtil.getFileByUri(uri, this));
                            picGridAdapter.notifyDataSetChanged();
                            Luban.get(this)
                                    .load(FileUtil.getFileByUri(uri, this))
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            // The dialog opened when compression starts is hidden
                                            // here only on a compression error; an upload success
                                            // or failure is handled through the upload presenter.
                                            DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // The compressed file, not the original, is uploaded,
                                            // and a success comes back in upLoadSuccess.
                                            upLoadPresenter.upLoad(file, "suggest.upload");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            DialogUtil.hideshowProgressDialog();
                                            DialogUtil.showToast(mContext, e.getMessage());
                                        }
                                    }).launch();
                        } catch (Exception e) {
                            // An exception while resolving the file or starting compression is
                            // only printed; photoFiles may already hold the file by then.
                            e.printStackTrace();
                        }
                    }
                    break;
                case ChoosePhotoUtil.CAMERA_WITH_DATA:
                    // The camera result is read from the file path ChoosePhotoUtil set up, not
                    // from the Intent, so data is not checked here.
                    photoFiles.add(choosePhotoUtil.getPhotoFile());
                    picGridAdapter.notifyDataSetChanged();
                    Luban.get(this)
                            .load(choosePhotoUtil.getPhotoFile())
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    DialogUtil.showProgressDialog(mContext, getString(R.string.pd_uploading));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    upLoadPresenter.upLoad(file, "suggest.upload");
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

    @Override
    public void upLoadSuccess(String url, String filePath) {
        // Only the returned URL is kept; filePath is not used.
        imagePaths.add(url);
    }

    @Override
    public void getDict(HttpEntity httpEntity) {
        DictQuestionModel dictModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), DictQuestionModel.class);
        // Clearing first replaces the resource-based categories entirely rather than appending to
        // them.
        classItem.clear();
        // The list is iterated directly, so a response without question_type would throw here.
        List<DictModel> classList = dictModel.getQuestion_type();
        for (DictModel dictQuestionModel : classList) {
            // The dictionary value becomes the option id that is later sent as the category, and
            // its label is the text shown.
            classItem.add(new PickerBean(dictQuestionModel.getValue(), dictQuestionModel.getLabel()));
        }
        // Rebuilt so the picker shows the new options; a classSelect chosen before the dictionary
        // arrived keeps its old id.
        classPicker = new PickerViewUtil(mContext, classItem, classCallBack, false);
    }

}
