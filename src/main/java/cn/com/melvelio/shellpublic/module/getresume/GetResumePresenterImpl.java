/*
 * Fetches the signed-in user's resume over HTTP, caches it in ConfigPreferences and hands it to an
 * IGetResumeView. getResume sends an empty JSON body to the resume URL, but only when a stored
 * token is non-empty. The callback binds the response data to a ResumeModel, stores it as user
 * info and then passes it to the view. A callback failure or a thrown exception dismisses the
 * progress dialog and shows the message as a toast.
 */
package cn.com.melvelio.shellpublic.module.getresume;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

public class GetResumePresenterImpl extends BasePresenter implements GetResumePresenter {
    private IGetResumeView view;

    private Context mContext;

    /**
     * Leaves view null, so getResume needs the two-argument constructor.
     */
    public GetResumePresenterImpl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public GetResumePresenterImpl(Context mContext, IGetResumeView view) {
        super(mContext, view);
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void getResume() {
        try {
            if(!(ConfigPreferences.getInstance(MyApplication.getContext()).getToken().equals(""))){
                JSONObject json = new JSONObject();
                DoHttp.execute(json, new UrlConstant().getGETRESUME(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        // Round-trips getData() through a JSON string so fastjson binds it to the
                        // ResumeModel fields.
                        ResumeModel resumeModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), ResumeModel.class);
                        // The resume is cached before the view is told, so screens that read user
                        // info, such as IdentifyActivity, see the new resume.
                        ConfigPreferences.getInstance(mContext).setUserInfo(resumeModel);
                        view.getResume(resumeModel);
                    }

                    @Override
                    public void fail(String msg) {
                        view.dismissProgressDialog();
                        view.showToast(msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());

        }
    }
}
