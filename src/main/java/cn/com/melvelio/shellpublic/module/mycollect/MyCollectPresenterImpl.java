/*
 * Requests one page of the user's collect list and routes the result to an IMyCollectView. getList
 * posts a JSON body with the page index and a fixed page size. Success hands the raw response to
 * the view; an HTTP failure or an exception shows a toast and then calls error, so the view can
 * undo its paging.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class MyCollectPresenterImpl extends BasePresenter implements MyCollectPresenter {
    /**
     * getList calls it without a null check; only the two-argument constructor sets it.
     */
    private IMyCollectView view;

    private Context mContext;

    public MyCollectPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyCollectPresenterImpl(Context context, IMyCollectView v) {
        super(context, v);
        this.view = v;
        this.mContext = context;
    }

    /**
     * 我的收藏
     */
    @Override
    public void getList(int pageNo) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "0");
            // The page index is sent as text, e.g. page 2 as "2".
            json.put("pageIndex", "" + pageNo);
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getMYCOLLECT(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    // error follows the toast so the view can roll back its page and show the
                    // error view.
                    view.error();
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are reported the same way as an HTTP
            // failure.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }
    }
}
