/*
 * Builds fastjson request bodies for the online-job list, a job's detail and taking a job, sends
 * them through DoHttp and reports results back to a view. Which view receives callbacks depends on
 * the constructor used: getList reports only to IOnlineJobView, while getDetail and takeOnlineJob
 * report only to IOnlineJobDetailView. Every success, failure and thrown exception path dismisses
 * the progress dialog before reporting, and failures are shown as a toast.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class OnlineJobPresenterImpl extends BasePresenter implements OnlineJobPresenter {

    private Context mContext;
    /**
     * At most one of view and detailView is set, depending on which constructor ran.
     */
    private IOnlineJobView view;
    private IOnlineJobDetailView detailView;

    /**
     * With this constructor both views stay null, so none of the three requests has a view to
     * report to.
     */
    public OnlineJobPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public OnlineJobPresenterImpl(Context context, IOnlineJobView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    public OnlineJobPresenterImpl(Context context, IOnlineJobDetailView detailView) {
        super(context, detailView);
        this.detailView = detailView;
        this.mContext = context;
    }


    @Override
    public void getList(String taskType, String orderType, int pageIndex) {
        try {
            JSONObject json = new JSONObject();
            json.put("taskType", taskType);
            json.put("orderType", orderType);
            // The page index is sent as a string, for example 2 becomes "2", together with the
            // shared page size constant.
            json.put("pageIndex", pageIndex + "");
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getONLINEJOB(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // getList never shows a dialog itself but dismisses one on every outcome.
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String error) {
                    view.dismissProgressDialog();
                    view.showToast(error);
                    // On failure the list view also receives error(); the detail requests only
                    // show a toast.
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

    @Override
    public void getDetail(String taskId) {
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            // The dialog is shown just before sending; each of the three outcomes below dismisses
            // it.
            detailView.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getONLINEJOBDETAIL(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    detailView.dismissProgressDialog();
                    // The response data is serialised back to JSON and then bound onto
                    // OnlineJobDetailModel, which turns the generic data object into the typed
                    // model.
                    OnlineJobDetailModel model = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), OnlineJobDetailModel.class);
                    detailView.getDetail(model);
                }

                @Override
                public void fail(String error) {
                    detailView.dismissProgressDialog();
                    detailView.showToast(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            detailView.dismissProgressDialog();
            detailView.showToast(e.getMessage());
        }
    }

    @Override
    public void takeOnlineJob(String taskId) {
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            detailView.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getTAKEONLINEJOB(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    detailView.dismissProgressDialog();
                    // The take response is parsed into the same detail model, but only its take id
                    // and submit countdown are passed on.
                    OnlineJobDetailModel model = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), OnlineJobDetailModel.class);
                    detailView.takeSuccess(model.getTakeId(), model.getSubmitEndTimeCountDownMills());
                }

                @Override
                public void fail(String error) {
                    detailView.dismissProgressDialog();
                    detailView.showToast(error);
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is reported through its message
            // as a toast.
            e.printStackTrace();
            detailView.dismissProgressDialog();
            detailView.showToast(e.getMessage());
        }
    }

}
