/*
 * Sends a withdrawal to the server as JSON and reports the outcome to an IWithDrawView. A response
 * calls success; a failure or an exception shows its message as a toast.
 */
package cn.com.melvelio.shellpublic.module.wallet.withdraw;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class WithdrawPresenterImpl extends BasePresenter implements WithdrawPresenter {
    private Context mContext;
    private IWithDrawView view;
    /**
     * Leaves view null, while withdraw calls through it in every callback and in its catch block.
     */
    public WithdrawPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }
    public WithdrawPresenterImpl(Context context, IWithDrawView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }
    @Override
    public void withdraw(String amount, String account, String realName) {

            try {
                JSONObject json = new JSONObject();
                // Sent in whole hundredths: "12.5" becomes "1250".
                json.put("amount", Math.round(Double.parseDouble(amount) * 100) + "");
                json.put("account", account);
                json.put("realName", realName);
                json.put("userType", "0");

                DoHttp.execute(json, new UrlConstant().getWITHDRAW(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        view.success();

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
