/*
 * Sends job-list and status-update requests through DoHttp and reports the results to an
 * IMyJobView. getList posts status, page index and page size, then hands the response to
 * view.getList. On failure it shows a toast and calls view.error. updateStatus posts rId and state
 * and calls view.updateSuccess on success. Both methods call the view, so they need the
 * two-argument constructor.
 */
package cn.com.melvelio.shellpublic.module.myJob;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class MyJobPresenterImpl extends BasePresenter implements MyJobPresenter {
    private IMyJobView view;
    private Context mContext;


    public MyJobPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyJobPresenterImpl(Context context, IMyJobView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    @Override
    public void getList(String type, int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // type is sent as status; pageIndex is sent as text, e.g. 2 becomes "2".
            json.put("status", type);
            //页码
            json.put("pageIndex", pageNo + "");
            //页容量
            json.put("pageSize", Const.PAGESIZE);
            // List loads show no progress dialog, since the fragment has its own refresh spinner,
            // but both outcomes still call dismiss.
            DoHttp.execute(json, new UrlConstant().getMYJOB(), new MyHttpCallBack() {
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
            // A failure while building or sending the request takes the same path as a server
            // failure, so the fragment still stops its spinner.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }

    @Override
    public void updateStatus(String rId, String state) {
        try {
            JSONObject json = new JSONObject();
            json.put("rId", rId);
            json.put("state", state);
            // Status updates block with a progress dialog until the callback dismisses it.
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getUPDATEMYJOB(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.updateSuccess();
                }

                @Override
                public void fail(String msg) {
                    // Failure only shows a toast; the list is neither reloaded nor switched to the
                    // error view.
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
