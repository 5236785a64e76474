/*
 * Sends a file through UploadHelper and reports the outcome to whichever of three view types the
 * presenter was built with. Each constructor stores the context and at most one view, so upLoad
 * pairs with an IUpLoadView, upLoad1 with an IUpLoadView1 and upLoad2 with an IUpLoadView2. Every
 * callback path first dismisses the view's progress dialog. It then turns the response data into
 * an UpLoadModel and treats a non-null uri as success. The variants differ in what they hand back
 * on success and in how they report failure.
 */
package cn.com.melvelio.shellpublic.module.uploadfile;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UploadHelper;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.dorvilix.module.chatrecord.ChatItemModel;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class UpLoadPresenterImpl extends BasePresenter implements UpLoadPresenter {
    /**
     * Context handed to UploadHelper on every upload.
     */
    private Context mContext;
    private IUpLoadView view;
    private IUpLoadView1 view1;//chatItemModel上传
    private IUpLoadView2 view2;
    /**
     * Keeps only the context; all three view fields stay null.
     */
    public UpLoadPresenterImpl(Context context) {
        super(context);
        this.mContext=context;
    }
    public UpLoadPresenterImpl(Context context, IUpLoadView view) {
        super(context,view);
        this.view=view;
        this.mContext=context;
    }
    public UpLoadPresenterImpl(Context context, IUpLoadView1 view) {
        super(context,view);
        this.view1=view;
        this.mContext=context;
    }
    public UpLoadPresenterImpl(Context context, IUpLoadView2 view) {
        super(context,view);
        this.view2=view;
        this.mContext=context;
    }

    @Override
    public void upLoad(final File file, String key) {
        try {
            UploadHelper.upload(mContext, file, key, new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // Serialises the untyped data field to JSON and parses it back, converting
                    // whatever structure it holds into a typed UpLoadModel.
                    UpLoadModel upLoadModel= JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()),UpLoadModel.class);
                    // A response counts as a success only if it parses to a model whose uri is
                    // set; otherwise the server's message is shown instead.
                    if(upLoadModel!=null&&upLoadModel.getUri()!=null){
                        // Hands back the server uri plus the path of the local file that was sent.
                        view.upLoadSuccess(upLoadModel.getUri(),file.getPath());
                    }else {
                        view.showToast(httpEntity.getMessage());
                    }
                }
                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }

    @Override
    public void upLoad2(final File file, String key) {
        try {
            UploadHelper.upload(mContext, file, key, new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view2.dismissProgressDialog();
                    UpLoadModel upLoadModel= JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()),UpLoadModel.class);
                    if(upLoadModel!=null&&upLoadModel.getUri()!=null){
                        view2.upLoadSuccess(upLoadModel.getUri(),file.getPath());
                    }else {
                        view2.showToast(httpEntity.getMessage());
                        view2.upLoadFail(file.getPath());
                    }
                }
                @Override
                public void fail(String msg) {
                    view2.dismissProgressDialog();
                    view2.showToast(msg);
                    view2.upLoadFail(file.getPath());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            view2.dismissProgressDialog();
            view2.showToast(e.getMessage());
            view2.upLoadFail(file.getPath());
        }
    }
    @Override
    public void upLoad1(final ChatItemModel chatItemModel, String key) {
        try {
            // The file to send is built from the chat item's stored path; a null path or item
            // throws inside the try and ends in upLoadFail.
            File file=new File(chatItemModel.getFilePath());
            UploadHelper.upload(mContext, file, key, new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view1.dismissProgressDialog();
                    UpLoadModel upLoadModel= JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()),UpLoadModel.class);
                    if(upLoadModel!=null&&upLoadModel.getUri()!=null){
                        view1.upLoadSuccess(upLoadModel.getUri(),chatItemModel);
                    }else {
                        // Failures here show no toast; the view only receives the same chat item
                        // through upLoadFail.
                        view1.upLoadFail(chatItemModel);
                    }
                }
                @Override
                public void fail(String msg) {
                    view1.dismissProgressDialog();
                    view1.upLoadFail(chatItemModel);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view1.dismissProgressDialog();
            view1.upLoadFail(chatItemModel);
        }
    }
}
