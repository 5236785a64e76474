/*
 * Validates registration input, calls the register API, and then sets up the signed-in session
 * from the reply. register checks phone, code and password in that order and shows a toast for the
 * first problem; when all checks pass it posts them to the server behind a progress dialog. On
 * success it stores the token, phone and user id, links the push and IM services to the user,
 * posts update and login events, and tells the view. setRole sends an identity to the
 * resume-update endpoint and reports success through the same registerSuccess callback.
 */
package cn.com.melvelio.shellpublic.module.user.register;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.user.login.LoginResultModel;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.dorvilix.base.AddThirdPresenterImpl;
import cn.dorvilix.imsdk.SDKCoreHelper;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class RegisterPresenterImpl extends BasePresenter implements RegisterPresenter {
    private Context mContext;
    /**
     * Null when the one-argument constructor is used; register and setRole call it on every path,
     * so they need the two-argument constructor.
     */
    private IRegisterView view;

    public RegisterPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }


    public RegisterPresenterImpl(Context context, IRegisterView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }


    @Override
    public void register(final String telephone, final String password, String verifyCode) {
        if (StringUtil.isEmppty(telephone)) {
            view.showToast(mContext.getString(R.string.user_phonehint));
        } else if (!StringUtil.isPhone(telephone)) {
            view.showToast(mContext.getString(R.string.user_phone_error));
        } else if (verifyCode.equals("")) {
            view.showToast(mContext.getString(R.string.user_inputcode));
        } else if (!StringUtil.isPassword(password)) {
            view.showToast(mContext.getString(R.string.user_illegalpsd));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("telephone", telephone);
                json.put("password", password);
                json.put("verifyCode", verifyCode);
                json.put("terminal", "JZB_PUB");//注册接口加字段
                // The dialog shown here is dismissed on each exit: success, fail and the catch
                // below.
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getREGISTER(),
                        new MyHttpCallBack() {
                            @Override
                            public void success(HttpEntity httpEntity) {
                                view.dismissProgressDialog();
                                // httpEntity.getData() is serialised back to JSON text and parsed
                                // as LoginResultModel, which turns the generic data into a typed
                                // object.
                                LoginResultModel resultEntity = JSONObject.parseObject(
                                        JSONObject.toJSONString(httpEntity.getData())
                                        , LoginResultModel.class);
                                // Token, phone and user id are saved before anything below uses
                                // the session; the phone saved is the one the user typed, not one
                                // from the reply.
                                ConfigPreferences.getInstance(mContext).setToken(resultEntity.getToken());
                                ConfigPreferences.getInstance(mContext).setPhone(telephone);
                                ConfigPreferences.getInstance(mContext).setUserId(resultEntity.getUserId());
                                // The push alias is the user id with every hyphen removed, so
                                // "a1-b2-c3" becomes "a1b2c3"; the result callback takes no
                                // action.
                                JPushInterface.setAlias(mContext, resultEntity.getUserId().replaceAll("-", ""), new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {

                                    }
                                });
                                //im注册
                                SDKCoreHelper.getInstance();
                                SDKCoreHelper.init();
                                new AddThirdPresenterImpl(
                                        mContext
                                ).addThird1();
                                new AddThirdPresenterImpl(
                                        mContext
                                ).addThird2();
                                // Subscribers elsewhere learn of the resume change and the new
                                // login through EventBus; registerSuccess is called last.
                                EventBus.getDefault().post(new PubEvent.UpdateResume());
                                EventBus.getDefault().post(new PubEvent.Login());
                                view.registerSuccess();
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

    @Override
    public void setRole(String identity) {
        try {
            JSONObject json = new JSONObject();
            json.put("identity", identity);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getUPDATERESUME(),
                    new MyHttpCallBack() {
                        @Override
                        public void success(HttpEntity httpEntity) {
                            view.dismissProgressDialog();
                            EventBus.getDefault().post(new PubEvent.UpdateResume());
                            view.registerSuccess();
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
