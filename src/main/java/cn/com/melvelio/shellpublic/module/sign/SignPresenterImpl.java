/*
 * Submits a sign code together with the device's current coordinates to the sign endpoint and
 * reports the outcome to an ISignView. On success it announces the sign-in through the default
 * EventBus before telling the view. On any failure the presenter dismisses the progress dialog,
 * shows a toast and calls signFail.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.content.Context;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.LocationUtil;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class SignPresenterImpl extends BasePresenter implements SignPresenter {
    private Context mContext;
    private ISignView view;

    public SignPresenterImpl(Context context) {
        super(context);
        this.mContext = context;

    }

    public SignPresenterImpl(Context context, ISignView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }


    @Override
    public void sign(String signCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("signCode", signCode);
            // If getCurrentLocation() returns null, this line throws NullPointerException before
            // the progress dialog opens, and the catch below reports it as a failure.
            json.put("longitude", LocationUtil.getInstance(mContext).getCurrentLocation().longitude);
            json.put("latitude", LocationUtil.getInstance(mContext).getCurrentLocation().latitude);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getSIGN(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // Posted before view.signSuccess, which in SignCodeFragement finishes the host
                    // activity.
                    EventBus.getDefault().post(new PubEvent.SignSuccess());
                    view.signSuccess();

                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.signFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.signFail();
        }
    }


}
