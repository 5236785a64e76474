/*
 * Sends an online job submission to the server and reports the outcome to the bound view.
 * submitOnlineJob packs the three strings into a JSON body, shows the progress dialog, and hands
 * the body to DoHttp with the submit URL. The callback closes the dialog, then either signals
 * success or shows the failure message.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class OnlineJobSubmitPresenterImpl extends BasePresenter implements OnlineJobSubmitPresenter {

    private Context mContext;
    private IOnlineJobSubmitView view;

    public OnlineJobSubmitPresenterImpl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * The view is stored here and used by each step of submitOnlineJob, including the asynchronous
     * success and fail callbacks.
     */
    public OnlineJobSubmitPresenterImpl(Context mContext, IOnlineJobSubmitView view) {
        super(mContext, view);
        this.view = view;
        this.mContext = mContext;
    }


    @Override
    public void submitOnlineJob(String takeId, String content, String screenshot) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("takeId", takeId);
            jo.put("content", content);
            jo.put("screenshot", screenshot);
            view.showProgressDialog();
            DoHttp.execute(jo, new UrlConstant().getSUBMITONLINEJOB(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.submitSuccess();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            // Reached when building the body or starting the request throws, so a progress dialog
            // that is already showing is closed and the message is shown instead.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }
}
