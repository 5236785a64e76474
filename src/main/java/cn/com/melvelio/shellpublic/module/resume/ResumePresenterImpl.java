/*
 * Saves an edited resume to the server and reports the outcome to the bound view. updateResume
 * serializes the model to JSON, shows a progress dialog and sends the JSON to the update-resume
 * endpoint through DoHttp. The callback dismisses the dialog. It then either broadcasts
 * PubEvent.UpdateResume and reports success, or toasts the failure message.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class ResumePresenterImpl extends BasePresenter implements ResumePresenter {

    private Context mContext;
    private IResumeView view;

    public ResumePresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public ResumePresenterImpl(Context ctx, IResumeView view) {
        super(ctx, view);
        this.view = view;
        mContext=ctx;
    }

    @Override
    public void updateResume(ResumeModel resumeModel) {
        try {
            // The model goes through a JSON string and back because DoHttp.execute takes a
            // JSONObject, not the model.
            String jsonStr = JSON.toJSONString(resumeModel);
            JSONObject json = JSON.parseObject(jsonStr);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getUPDATERESUME(), new MyHttpCallBack() {

                @Override
                public void success(HttpEntity entity) {
                    view.dismissProgressDialog();
                    // Posted before saveSuccess, so ResumePreviewActivity refetches the saved
                    // resume.
                    EventBus.getDefault().post(new PubEvent.UpdateResume());
                    view.saveSuccess();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown synchronously by serialization or DoHttp.execute; the
            // callback above handles outcomes that arrive later.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }
}
