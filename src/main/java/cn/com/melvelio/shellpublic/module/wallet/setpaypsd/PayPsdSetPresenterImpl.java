/*
 * Sends pay-password saves to the server for the step fragments and reports back through their
 * view. Each save method builds a JSON body, shows a progress dialog and posts the body with
 * DoHttp. On success it records the change with ConfigPreferences.setPayPsd and then calls
 * saveSuccess. A server failure or a thrown exception dismisses the dialog and toasts the message.
 * The view field is set only by the two-argument constructor, which is the one the fragments use.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

public class PayPsdSetPresenterImpl extends BasePresenter implements PayPsdSetPresenter {
    private IPayPsdSetView view;
    private Context mContext;

    public PayPsdSetPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayPsdSetPresenterImpl(Context context, IPayPsdSetView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    /**
     * Used by step two: the body carries pwd, realName and idCard and goes to the PAYPSDSET
     * address.
     */
    @Override
    public void save(String psd,String name, String idCard) {
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("pwd", psd);
            jsondata.put("realName", name);
            jsondata.put("idCard", idCard);
            view.showProgressDialog();
            DoHttp.execute(jsondata, new UrlConstant().getPAYPSDSET(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    ConfigPreferences.getInstance(mContext).setPayPsd();
                    view.saveSuccess();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast( msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast( e.getMessage());
        }
    }

    /**
     * Used by step one: only pwd is sent, to the SETPSD address, with the same success and failure
     * handling as the three-field save.
     */
    public void save(String psd) {
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("pwd", psd);
            view.showProgressDialog();
            DoHttp.execute(jsondata, new UrlConstant().getSETPSD(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    ConfigPreferences.getInstance(mContext).setPayPsd();
                    view.saveSuccess();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast( msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast( e.getMessage());
        }
    }
}
