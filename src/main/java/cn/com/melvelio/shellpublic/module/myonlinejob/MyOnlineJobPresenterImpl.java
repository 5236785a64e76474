/*
 * Fetches one page of the user's jobs and reports back to the view. getList builds a JSON body
 * with the tab, the page index and the shared page size, and hands it with the job-list URL to
 * DoHttp. On success the raw HttpEntity goes to view.getList; a failure callback or an exception
 * while sending shows the message as a toast and calls view.error. getList needs a view, which
 * only the two-argument constructor stores.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class MyOnlineJobPresenterImpl
        extends BasePresenter
        implements MyOnlineJobPresenter {
    private IMyOnlineJobView view;
    private Context mContext;

    @Override
    public void getList(String queryTab, int pageIndex) {
        try {
            JSONObject json = new JSONObject();
            json.put("queryTab", queryTab);
            // The page index is sent as a string, e.g. 2 becomes "2".
            json.put("pageIndex", pageIndex + "");
            json.put("pageSize", Const.PAGESIZE);

            DoHttp.execute(json, new UrlConstant().getMYONLINEJOB(), new MyHttpCallBack() {

                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            // An exception while building or sending takes the same path as a failed response.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    public MyOnlineJobPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyOnlineJobPresenterImpl(Context context, IMyOnlineJobView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }
}
