/*
 * Sends a request for an SMS verification code after checking the phone number locally, and can
 * watch the SMS store so that a received message is handed to the view. The three-argument
 * constructor supplies the view, the code button and a TimeCount built around that button, and
 * getValidateCode and registerObserver use them; the one-argument constructor leaves them null. A
 * screen calls registerObserver when it is set up and unregisterObserver when it is destroyed, and
 * each request outcome comes back through IGetCodeView.
 */
package cn.com.melvelio.shellpublic.module.user.getcode;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.TimeCount;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.SMSContentObserver;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

public class GetCodePresenterImpl extends BasePresenter implements GetCodePresenter {

    private Context mContext;
    private IGetCodeView view;
    /**
     * Set only when registerObserver finds the permission already held; unregisterObserver checks
     * it for null.
     */
    private SMSContentObserver mObserver;
    private TextView getCodeTv;//获取验证码按钮
    /**
     * Built with the code button, Const.MILLIS_IN_FUTURE and Const.COUNTDOWN_INTERVAL, and started
     * on each accepted request.
     */
    private TimeCount time;
    private String smsPermission = "android.permission.READ_SMS";
    private PermissionUtil permissionUtil;

    public GetCodePresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public GetCodePresenterImpl(Context context, IGetCodeView getCodeView, TextView getCodeTv) {
        super(context, getCodeView);
        this.view = getCodeView;
        this.mContext = context;
        this.getCodeTv = getCodeTv;
        this.time = new TimeCount(mContext, getCodeTv, Const.MILLIS_IN_FUTURE, Const.COUNTDOWN_INTERVAL);
        permissionUtil = new PermissionUtil(mContext);
    }


    /**
     * 注册短信内容监听者
     */
    public void registerObserver() {
        // Without READ_SMS no observer is registered in this call. A permission request is made
        // only when no rationale needs to be shown; otherwise nothing happens.
        if (!permissionUtil.getIsPermission(smsPermission)) {//不包含将要申请的权限
            if (!permissionUtil.shouldShowRequestPermissionRationale(smsPermission)) {//无需向用户说明理由时直接申请
                permissionUtil.requestPermission(smsPermission);
            }
        } else {
            if (permissionUtil.getIsPermission(smsPermission)) {
                mObserver = new SMSContentObserver(((Activity) mContext), new Handler());
                mContext.getContentResolver()
                        .registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
                mObserver.setOnReceivedMessageListener(new SMSContentObserver.MessageListener() {
                    @Override
                    public void onReceived(String message) {
                        // The text from the observer goes straight to the view, which fills its
                        // code field with it.
                        view.onReceived(message);
                    }
                });
            }
        }
    }


    /**
     * 移除内容监听者
     */
    public void unregisterObserver() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
    }


    /**
     * 获取验证码
     *
     * @param telephone    手机号码
     * @param businessType 验证码类型，3为重置登录密码
     */
    @Override
    public void getValidateCode(String telephone, String businessType) {
        // The checks run in order and stop at the first failure. An empty number shows only the
        // phone hint, and a non-empty number that fails StringUtil.isPhone shows the phone error;
        // neither sends a request.
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (!StringUtil.isPhone(telephone)) {
            view.showToast(mContext.getString(R.string.user_phone_error));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);//手机号码
                json.put("businessType", businessType);//验证码类型
                json.put("terminal", "JZB_PUB");
                // The progress dialog opens before the call, and every outcome (success, fail or a
                // thrown exception) dismisses it.
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getVERIFY(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        // Any response code other than Const.UNREGISTERCODE counts as the code
                        // having been sent. That one code shows the server message and passes the
                        // code to getValidateCodeFail.
                        boolean hasValidate = httpEntity.getCode() != Const.UNREGISTERCODE;
                        if (hasValidate) {
                            // Blocks further taps on the button before the countdown starts.
                            getCodeTv.setClickable(false);
                            time.start();//开始计时器
                            view.getValidateCodeSuccess();
                            DialogUtil.showToast(mContext, mContext.getString(R.string.toast_sendcode));
                        } else {
                            view.showToast(httpEntity.getMessage());
                            view.getValidateCodeFail(httpEntity.getCode());
                        }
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
