/*
 * Fetches share details for a share code from the server and opens the share dialog with them.
 * Each call sends the code as JSON through DoHttp and shows the view's progress dialog until the
 * callback arrives. On success the response data becomes a ShareInfoModel that is handed to a new
 * ShareUtil, which shows its dialog; on failure the view shows the message as a toast. The
 * two-argument form also replaces the model's link with the caller's URL before the dialog is
 * built.
 */
package cn.com.melvelio.shellpublic.module.share;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

import com.alibaba.fastjson.JSONObject;

public class ShareInfoPresenterImpl extends BasePresenter implements ShareInfoPresenter {
    private Context mContext;
    private IBaseMvpView view;
    /**
     * Replaced by a new ShareUtil on every successful response, so only the latest dialog helper
     * is kept.
     */
    private ShareUtil shareUtil;

    /**
     * Leaves view null, and both getShare methods call view methods, so those calls need the
     * two-argument constructor.
     */
    public ShareInfoPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShareInfoPresenterImpl(Context context, IBaseMvpView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    @Override
    public void getShare(String shareCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("shareCode", shareCode);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getGETSHARE(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // The data is serialised back to JSON text and parsed again, so the untyped
                    // payload is mapped onto ShareInfoModel by field name.
                    ShareInfoModel shareInfoModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), ShareInfoModel.class);
                    shareUtil = new ShareUtil(mContext, shareInfoModel);
                    shareUtil.showDialog();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            // Catches failures thrown while building or sending the request; dismissing the
            // progress dialog here keeps it from staying on screen.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }

    @Override
    public void getShare(String shareCode,final String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("shareCode", shareCode);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getGETSHARE(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    ShareInfoModel shareInfoModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), ShareInfoModel.class);
                    // Overrides the server's link, so every share target that ShareUtil builds
                    // from this model uses the caller's URL.
                    shareInfoModel.setUrl(url);
                    shareUtil = new ShareUtil(mContext, shareInfoModel);
                    shareUtil.showDialog();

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
}
