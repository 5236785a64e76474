/*
 * Validates the login input and posts it as JSON through DoHttp. On a success code it stores the
 * returned token, user id and phone in preferences, then tells the view and the rest of the app.
 * Account login and quick login follow the same path and differ only in the field checks, the URL
 * and the credential key. Both show a progress dialog that is dismissed on success, on failure and
 * on a thrown exception. A not-registered code sends the user to registration with the phone
 * number, and changeLoginType just asks the view to show the other form.
 */
package cn.com.melvelio.shellpublic.module.user.login;

import android.content.Context;
import android.content.Intent;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.user.register.RegisterActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.dorvilix.base.AddThirdPresenterImpl;
import cn.dorvilix.imsdk.SDKCoreHelper;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class LoginPresenterImpl extends BasePresenter implements LoginPresenter {
    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used, yet every method here calls it, so
     * that constructor suits only code that never logs in or switches forms through this object.
     */
    private ILoginView view;

    public LoginPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoginPresenterImpl(Context context, ILoginView loginView) {
        super(context, loginView);
        this.mContext = context;
        this.view = loginView;
    }

    @Override
    public void aLogin(final String telephone, final String password) {
        // The checks run in order and stop at the first failure with one toast: empty phone, then
        // bad phone format, then the password rule.
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (!StringUtil.isPhone(telephone)) {
            view.showToast(mContext.getString(R.string.user_phone_error));
        } else if (!StringUtil.isPassword(password)) {
            view.showToast(mContext.getString(R.string.user_illegalpsd));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);
                json.put("password", password);
                // The same fixed terminal tag is sent with both login requests.
                json.put("terminal", "JZB_PUB");
                // Shown before the request; the success callback, the fail callback and the catch
                // block each dismiss it.
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getALOGIN(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        if (httpEntity.getCode() == Const.HTTPSUCCESSCODE) {
                            // data is serialised back to a JSON string and parsed into
                            // LoginResultModel, so whatever map or object the entity holds becomes
                            // typed fields.
                            LoginResultModel resultEntity = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), LoginResultModel.class);
                            ConfigPreferences.getInstance(mContext).setToken(resultEntity.getToken());
                            ConfigPreferences.getInstance(mContext).setUserId(resultEntity.getUserId());
                            ConfigPreferences.getInstance(mContext).setPhone(telephone);
                            // The push alias is the user id with every hyphen removed, e.g.
                            // "a1-b2-c3" becomes "a1b2c3"; the callback ignores the result.
                            JPushInterface.setAlias(mContext, resultEntity.getUserId().replaceAll("-", ""), new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            // Here the view is told before the IM setup and the events, whereas
                            // qLogin tells it last.
                            view.loginSuccess();
                            //登录IM
                            SDKCoreHelper.getInstance();
                            SDKCoreHelper.init();
                            new AddThirdPresenterImpl(mContext).addThird1();
                            new AddThirdPresenterImpl(mContext).addThird2();

                            //更新各个界面
                            EventBus.getDefault().post(new PubEvent.UpdateResume());
                            // Both events are posted only after the token, user id and phone have
                            // been written to preferences above.
                            EventBus.getDefault().post(new PubEvent.Login());

                        } else if (httpEntity.getCode() == Const.UNREGISTERCODE) {
                            // The server message is shown before registration opens with the phone
                            // under the key "phone"; any code other than these two only closes the
                            // dialog.
                            view.showToast(httpEntity.getMessage());
                            Intent intent = new Intent(mContext, RegisterActivity.class);
                            intent.putExtra("phone", telephone);
                            ActivityUtil.startActivity(mContext, intent);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        view.dismissProgressDialog();
                        view.showToast(msg);
                    }
                });
            } catch (final Exception e) {
                // Exceptions raised while building or sending the request land here and are
                // reported with a toast, like a network failure.
                e.printStackTrace();
                view.dismissProgressDialog();
                view.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void qLogin(final String telephone, String validateCode) {
        // Uses the same phone checks as aLogin, then only requires the code to be non-empty; its
        // length and format are not checked here.
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (!StringUtil.isPhone(telephone)) {
            view.showToast(mContext.getString(R.string.user_phone_error));
        } else if (validateCode.equals("")) {
            view.showToast(mContext.getString(R.string.user_inputcode));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);
                // The code travels under verifyCode in place of password, and the URL differs as
                // well.
                json.put("verifyCode", validateCode);
                json.put("terminal", "JZB_PUB");
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getQLOGIN(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        if (httpEntity.getCode() == Const.HTTPSUCCESSCODE) {
                            LoginResultModel resultEntity = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), LoginResultModel.class);
                            ConfigPreferences.getInstance(mContext).setToken(resultEntity.getToken());
                            ConfigPreferences.getInstance(mContext).setUserId(resultEntity.getUserId());
                            ConfigPreferences.getInstance(mContext).setPhone(telephone);
                            JPushInterface.setAlias(mContext, resultEntity.getUserId().replaceAll("-", ""), new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            //登录IM
                            SDKCoreHelper.getInstance();
                            SDKCoreHelper.init();
                            new AddThirdPresenterImpl(mContext).addThird1();
                            new AddThirdPresenterImpl(mContext).addThird2();

                            //更新各个界面
                            EventBus.getDefault().post(new PubEvent.UpdateResume());
                            EventBus.getDefault().post(new PubEvent.Login());
                            // The view is told last on this path, after the IM setup and both
                            // events.
                            view.loginSuccess();
                        } else if (httpEntity.getCode() == Const.UNREGISTERCODE) {
                            view.showToast(httpEntity.getMessage());
                            Intent intent = new Intent(mContext, RegisterActivity.class);
                            intent.putExtra("phone", telephone);
                            ActivityUtil.startActivity(mContext, intent);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        view.dismissProgressDialog();
                        view.showToast(msg);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                view.dismissProgressDialog();
                view.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void changeLoginType(boolean aLogin) {
        // true means the account form is shown now, so the quick form is requested; false requests
        // the account form.
        if (aLogin) {
            view.setQLogin();
        } else {
            view.setALogin();
        }
    }
}
