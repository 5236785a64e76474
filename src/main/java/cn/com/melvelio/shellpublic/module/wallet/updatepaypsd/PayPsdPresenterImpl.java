/*
 * Sends payment-password requests as JSON through DoHttp and reports the results to a view. There
 * are three requests: checking the current password, changing it, and resetting it with a
 * verification code. Each request shows a progress dialog before it is sent. It dismisses the
 * dialog in its success callback, its failure callback and its catch block, and failures become a
 * toast with the message. WithdrawActivity builds an instance with its IPayPsdOldView side, and
 * PayPsdNewActivity builds one with its IPayPsdView side.
 */
package cn.com.melvelio.shellpublic.module.wallet.updatepaypsd;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

/**
 * des:支付密码表现层
 */
public class PayPsdPresenterImpl extends BasePresenter implements PayPsdPresenter {

    /**
     * Only one of checkView and updateView is set, depending on the constructor; each method uses
     * one of them.
     */
    private Context mContext;
    private IPayPsdOldView checkView;
    private IPayPsdView updateView;

    /**
     * Leaves checkView and updateView null, while each method below calls through one of them.
     */
    public PayPsdPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayPsdPresenterImpl(Context context, IPayPsdOldView view) {
        super(context, view);
        this.checkView = view;
        this.mContext = context;
    }

    public PayPsdPresenterImpl(Context context, IPayPsdView view) {
        super(context, view);
        this.updateView = view;
        this.mContext = context;
    }

    /**
     * Needs the IPayPsdOldView constructor; checkView is null otherwise.
     */
    @Override
    public void checkPayPsd(String pwd) {
        try {
            JSONObject json = new JSONObject();
            json.put("pwd", pwd);

            checkView.showProgressDialog();

            DoHttp.execute(json, new UrlConstant().getCHECKPAYPSD(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    checkView.dismissProgressDialog();

                    // When the success code equals Const.PAYPSDCODE, the server message goes into
                    // the pay-password error dialog and the flow stops there. Any other code lets
                    // the view go on through checkOriginal.
                    if (httpEntity.getCode() == Const.PAYPSDCODE) {

                        DialogUtil.showPayPsdErrorDialog(mContext, httpEntity.getMessage());

                    } else {
                        checkView.checkOriginal();
                    }

                }

                @Override
                public void fail(String msg) {
                    checkView.dismissProgressDialog();
                    checkView.showToast(msg);
                }
            });

        } catch (Exception e) {
            // Catches failures from building the JSON or starting the request. The dialog is
            // dismissed here too, since showProgressDialog may already have run.
            e.printStackTrace();
            checkView.dismissProgressDialog();
            checkView.showToast(e.getMessage());
        }

    }


    /**
     * Needs the IPayPsdView constructor; updateView is null otherwise.
     */
    @Override
    public void setPayPsd(String oldPwd, String newPwd) {

        // An empty new password is rejected before the format check. newPwd must not be null,
        // since equals is called on it. No length check is made here. PayPsdNewActivity only calls
        // after a full-length entry.
        if (newPwd.equals("")) {
            updateView.showToast(mContext.getString(R.string.paypsd_iputnewtip));
        } else {
            if (!StringUtil.isPayPsd(newPwd)) {
                updateView.showToast(mContext.getString(R.string.paypsd_psdtip));
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("oldPwd", oldPwd);
                    json.put("newPwd", newPwd);

                    updateView.showProgressDialog();
                    DoHttp.execute(json, new UrlConstant().getUPDATEPAYPSD(), new MyHttpCallBack() {
                        @Override
                        public void success(HttpEntity httpEntity) {
                            updateView.dismissProgressDialog();
                            // On success the view closes itself through updatePsd; the response
                            // body is not read.
                            updateView.updatePsd();

                        }

                        @Override
                        public void fail(String msg) {
                            updateView.dismissProgressDialog();
                            updateView.showToast(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    updateView.dismissProgressDialog();
                    updateView.showToast(e.getMessage());
                }

            }

        }

    }

    @Override
    public void getPayPsd(String verifyCode,String pwd) {

        // Checks run in order: verification code present, exact paypsd_length, then
        // StringUtil.isPayPsd. The first failure shows its toast and nothing is sent. Example: a
        // code with a password one digit short gets the new-password prompt and no request. pwd
        // must not be null.
        if (StringUtil.isEmppty(verifyCode)){
            updateView.showToast(mContext.getString(R.string.user_inputcode));
        }else{
            if (pwd.length()!=mContext.getResources().getInteger(R.integer.paypsd_length)) {
                updateView.showToast(mContext.getString(R.string.paypsd_iputnewtip));
            } else {
                if (!StringUtil.isPayPsd(pwd)) {
                    updateView.showToast(mContext.getString(R.string.paypsd_psdtip));
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("verifyCode", verifyCode);
                        json.put("pwd", pwd);

                        updateView.showProgressDialog();
                        DoHttp.execute(json, new UrlConstant().getGETPAYPSD(), new MyHttpCallBack() {
                            @Override
                            public void success(HttpEntity httpEntity) {
                                updateView.dismissProgressDialog();
                                // Reuses updatePsd, so a reset ends on the same view callback as a
                                // change.
                                updateView.updatePsd();

                            }

                            @Override
                            public void fail(String msg) {
                                updateView.dismissProgressDialog();
                                updateView.showToast(msg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateView.dismissProgressDialog();
                        updateView.showToast(e.getMessage());
                    }

                }

            }
        }




    }
}
