/*
 * Validates password form input locally and sends one of three requests: change the password using
 * the old one, check an SMS code, or reset the password with a phone number and code. Each method
 * stops at its first failed check, shows a toast and sends nothing. Otherwise it opens the
 * progress dialog, posts a JSON body through DoHttp and closes the dialog in every outcome. Every
 * success ends in the same IPsdView.success call, so a view cannot tell which request succeeded,
 * and the view comes only from the two-argument constructor.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

public class PsdPresenterImpl extends BasePresenter implements PsdPresenter {

    private Context mContext;
    private IPsdView view;

    /**
     * Leaves view unset. All the request methods report through view, so they need the other
     * constructor.
     */
    public PsdPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public PsdPresenterImpl(Context context, IPsdView psdView) {
        super(context, psdView);
        this.view = psdView;
        this.mContext = context;
    }


    /**
     * 更新登录密码
     *
     * @param oldPwd
     * @param newPwd1
     * @param newPwd2
     */
    @Override
    public void updatePsd(String oldPwd, String newPwd1, String newPwd2) {
        // Checks run in this order: old password present, new password accepted by
        // StringUtil.isPassword, confirmation present, then both new entries equal. For example,
        // an empty old password shows only user_inputoldpsd, even if the new entries differ.
        if (oldPwd.equals("")) {
            view.showToast(mContext.getString(R.string.user_inputoldpsd));
        } else if (!StringUtil.isPassword(newPwd1)) {
            view.showToast(mContext.getString(R.string.user_illegalpsd));
        } else if (newPwd2.equals("")) {
            view.showToast(mContext.getString(R.string.user_inputpsd2));
        } else if (!newPwd1.equals(newPwd2)) {
            view.showToast(mContext.getString(R.string.user_psderror));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("oldPwd", oldPwd);//原始密码
                // Only newPwd1 is sent; newPwd2 serves only for the equality check above.
                json.put("newPwd", newPwd1);//新密码
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getUPDATEPSD(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        // The response body is not read; any call to success counts as done.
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


    /**
     * 校验验证码
     *
     * @param telephone
     * @param verifyCode
     */
    @Override
    public void verifySMS(String telephone, String verifyCode) {
        // Unlike resetPsd, the number here must pass StringUtil.isPhone, and an empty code is
        // tested with equals rather than StringUtil.isEmppty.
        if (!StringUtil.isPhone(telephone)) {
            view.showToast(mContext.getString(R.string.user_phone_error));
        } else if (verifyCode.equals("")) {
            view.showToast(mContext.getString(R.string.user_inputcode));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);//手机号
                json.put("verifyCode", verifyCode);//验证码
                // Sends the same terminal value as the code request in GetCodePresenterImpl.
                json.put("terminal", "JZB_PUB");
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getVERIFYSMS(), new MyHttpCallBack() {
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


    /**
     * 重置登录密码
     *
     * @param telephone  手机号码
     * @param verifyCode 验证码
     * @param newPwd1    新密码
     * @param newPwd2    确认新密码
     */
    @Override
    public void resetPsd(String telephone, String verifyCode, String newPwd1, String newPwd2) {
        // Checks run in order: phone, code, password rule, then equal entries. With a valid phone
        // and code, new entries that pass isPassword but differ show user_psderror, and nothing is
        // sent.
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (StringUtil.isEmppty(verifyCode)) {
            view.showToast(mContext.getString(R.string.user_inputcode));
        } else if (!StringUtil.isPassword(newPwd1)) {
            view.showToast(mContext.getString(R.string.user_illegalpsd));
        } else if (!newPwd1.equals(newPwd2)) {
            view.showToast(mContext.getString(R.string.user_psderror));
        } else {
            try {
                JSONObject json = new JSONObject();
                // A reset sends no terminal field, unlike the code request and the SMS check.
                json.put("telephone", telephone);//手机号码
                json.put("verifyCode", verifyCode);//验证码
                json.put("newPwd", newPwd1);//用户密码
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getRESETPSD(), new MyHttpCallBack() {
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


    /**
     * 重置登录密码
     *
     * @param telephone  手机号码
     * @param verifyCode 验证码
     * @param newPwd     用户密码
     */
    public void resetPsd(String telephone, String verifyCode, String newPwd) {
        // Works like the four-argument reset but has no confirmation field, so it checks only the
        // phone, the code and the password rule. GetPsdActivity uses this form, and SetPsdActivity
        // uses the other.
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (StringUtil.isEmppty(verifyCode)) {
            view.showToast(mContext.getString(R.string.user_inputcode));
        } else if (!StringUtil.isPassword(newPwd)) {
            view.showToast(mContext.getString(R.string.user_illegalpsd));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);//手机号码
                json.put("verifyCode", verifyCode);//验证码
                json.put("newPwd", newPwd);//用户密码
                view.showProgressDialog();
                // Posts to the same reset URL with the same body as the four-argument form.
                DoHttp.execute(json, new UrlConstant().getRESETPSD(), new MyHttpCallBack() {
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

}
