/*
 * Loads feedback history from the server and passes the result to a view. Both methods build a
 * JSON body with the 1-based page index and the shared page size; the thread variant also carries
 * feedbackId, and each posts to its own URL. The progress dialog is shown before the request and
 * dismissed on every outcome. A success hands the raw HttpEntity to view.getHistory. A server
 * failure, or any exception thrown while building or sending the request, is shown as a toast and
 * followed by view.error().
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

/**
 * 问题反馈
 */
public class FBHistoryPresenterImpl extends BasePresenter implements FBHistoryPresenter {

    /**
     * Assigned only by the two-argument constructor; every getHistory path reports through it.
     */
    private IFBHistoryView view;
    private Context mContext;

    public FBHistoryPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public FBHistoryPresenterImpl(Context context, IFBHistoryView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }

    @Override
    public void getHistory(int page) {
        try {
            JSONObject json = new JSONObject();
            json.put("pageIndex", page);
            json.put("pageSize", Const.PAGESIZE);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getFBHISTORY(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getHistory(httpEntity);
                }

                @Override
                public void fail(String err) {
                    view.dismissProgressDialog();
                    view.showToast(err);
                    view.error();
                }
            });
        } catch (Exception e) {
            // Treated like a server failure, with the exception message as the toast text.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void getHistory(String feedbackId, int page) {
        try {
            JSONObject json = new JSONObject();
            json.put("feedbackId", feedbackId);
            json.put("pageIndex", page);
            json.put("pageSize", Const.PAGESIZE);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getFBHISTORYCHHAT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getHistory(httpEntity);
                }

                @Override
                public void fail(String err) {
                    view.dismissProgressDialog();
                    view.showToast(err);
                    view.error();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }
}
