/*
 * Validates a new pay password and sends it to the server. save shows a toast and stops for an
 * empty value or one rejected by StringUtil.isPayPsd. Otherwise it shows a progress dialog and
 * posts a JSON body holding the password under the key pwd to the set-password URL. On success the
 * preferences record that a pay password exists and the view's saveSuccess runs. On failure or a
 * thrown exception the progress dialog is dismissed and the message is shown as a toast.
 */
package cn.com.melvelio.shellpublic.module.wallet.paypsdfirst;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

public class PayPsdFirstPresenterImpl extends BasePresenter implements PayPsdFirstPresenter {


    private Context mContext;
    /**
     * Only the two-argument constructor sets this field, and save calls it, so save needs that
     * constructor.
     */
    private IPayPsdFirstView view;

    public PayPsdFirstPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }
    public PayPsdFirstPresenterImpl(Context context,IPayPsdFirstView view) {
        super(context,view);
        this.view=view;
        mContext = context;
    }







    @Override
    public void save(String pwd) {
        if (pwd.equals("")) {
            view.showToast(mContext.getString(R.string.paypsd_iputnewtip));
            return;
        }
        if (!StringUtil.isPayPsd(pwd)) {
            view.showToast(mContext.getString(R.string.paypsd_psdtip));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("pwd", pwd);
            this.view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getSETPSD(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // Records locally that a pay password now exists before the view navigates
                    // away.
                    ConfigPreferences.getInstance(mContext).setPayPsd();
                    view.saveSuccess();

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
