/*
 * Sends one page request for the wallet list and forwards the outcome to an IWalletListView.
 * getList builds a JSON body with the type, a fixed userType of "0", the page index as a string
 * and Const.PAGESIZE, then posts it with DoHttp to the PAYLIST URL. On success the view's progress
 * dialog is dismissed before getList receives the HttpEntity; on failure it is dismissed before
 * showToast receives the message.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class WalletListPresenterImpl extends BasePresenter implements WalletListPresenter {

    private Context mContext;
    private IWalletListView view;

    /**
     * Leaves view null, so getList can only be used on an instance built with the two-argument
     * constructor.
     */
    public WalletListPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public WalletListPresenterImpl(Context context, IWalletListView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    @Override
    public void getList(String type, int pageNo) {

        try {

            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("userType", "0");
            // Appending "" sends the page number as a string, for example 2 becomes "2".
            json.put("pageIndex", pageNo + "");
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getPAYLIST(), new MyHttpCallBack() {

                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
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
