/*
 * Sends news-list requests and forwards the results to one of two view types. The constructor used
 * decides the target: the IHomeInfoView one serves getHomeList and the IInfoView one serves
 * getList, and each method uses only its own view field. Both methods build a JSON body and send
 * it to the info URL through DoHttp. On success or failure they dismiss the progress dialog before
 * handing over the response or showing the message.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.info.IInfoView;

import com.alibaba.fastjson.JSONObject;

public class InfoPresenterImpl extends BasePresenter implements InfoPresenter {

    private Context mContext;
    private IHomeInfoView view;
    private IInfoView infoView;

    public InfoPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public InfoPresenterImpl(Context context, IHomeInfoView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }

    public InfoPresenterImpl(Context context, IInfoView view) {
        super(context, view);
        this.infoView = view;
        mContext = context;
    }

    @Override
    public void getHomeList() {
        try {
            JSONObject json = new JSONObject();
            // The home list always asks for page 1 with five items, both sent as strings, while
            // getList sends numbers.
            json.put("pageIndex", "1");
            json.put("pageSize", "5");
            DoHttp.execute(json, new UrlConstant().getINFO(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getHomeList(httpEntity);
                }

                @Override
                public void fail(String str) {
                    view.dismissProgressDialog();
                    view.showToast(str);
                }
            });

        } catch (Exception e) {
            // Errors thrown while building or sending the request are reported the same way as a
            // failed response.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }

    @Override
    public void getList(int pageNo) {
        try {
            JSONObject json = new JSONObject();
            // pageNo is sent as given; the caller keeps track of which page comes next.
            json.put("pageIndex", pageNo);
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getINFO(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    infoView.dismissProgressDialog();
                    infoView.getList(httpEntity);
                }

                @Override
                public void fail(String str) {
                    infoView.dismissProgressDialog();
                    infoView.showToast(str);
                    // Unlike getHomeList, a failure here also calls error() on the view.
                    infoView.error();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            infoView.dismissProgressDialog();
            infoView.showToast(e.getMessage());
            infoView.error();
        }
    }
}
