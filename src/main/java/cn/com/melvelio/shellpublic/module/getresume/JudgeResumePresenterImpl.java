/*
 * Asks the server how complete the user's resume is, caches the answer in ConfigPreferences and
 * reports it to an IJudgeResumeView. Nothing happens when the stored token is empty. Otherwise a
 * progress dialog opens and an empty JSON body goes to the info-complete URL. Every outcome
 * dismisses the dialog, and failures and thrown exceptions are shown as a toast.
 */
package cn.com.melvelio.shellpublic.module.getresume;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

public class JudgeResumePresenterImpl extends BasePresenter implements JudgeResumePresenter {
    private IJudgeResumeView view;

    private Context mContext;

    /**
     * Leaves view null, so resumeCompleteJudge needs the two-argument constructor.
     */
    public JudgeResumePresenterImpl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public JudgeResumePresenterImpl(Context mContext, IJudgeResumeView view) {
        super(mContext, view);
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void resumeCompleteJudge() {
        try {
            if (!(ConfigPreferences.getInstance(MyApplication.getContext()).getToken().equals(""))) {
                view.showProgressDialog();
                JSONObject json = new JSONObject();
                DoHttp.execute(json, new UrlConstant().getINFOCOMPLETE(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        // getData() is serialized and parsed again so fastjson binds it to
                        // JudgeResumeModel.
                        JudgeResumeModel judgeResumeModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), JudgeResumeModel.class);
                        ConfigPreferences.getInstance(mContext).setInfoComplete(judgeResumeModel.isComplete());
                        // The percent is stored as text, so an int 80 becomes "80". Both values
                        // are cached before the view callback runs.
                        ConfigPreferences.getInstance(mContext).setPercent(judgeResumeModel.getCompletedPercent() + "");
                        view.resumeCompleteJudge(judgeResumeModel.isComplete(), judgeResumeModel.getCompletedPercent());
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
