package cn.dorvilix.base;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

/**
 * Registers the logged-in user's third-party accounts with the server after login, register and
 * app start: type 1 is the push alias (JPush), type 2 the IM account (yuntongxun).
 * Fire and forget: the reply is ignored and failures are silent.
 */
public class AddThirdPresenterImpl extends BasePresenter {
    private Context mContext;

    public AddThirdPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 极光推送: the alias set at login is the user id without "-".
     */
    public void addThird1() {
        // A missing user id makes replaceAll throw. The exception is caught here and nothing is
        // sent.
        try {
            String userId = ConfigPreferences.getInstance(mContext).getUserId();
            // Example: user id "ab-12-cd" gives the alias "ab12cd".
            addThird(userId, "1", userId.replaceAll("-", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 云通讯IM: the IM account is the user id itself (SDKCoreHelper.loginIM).
     */
    public void addThird2() {
        try {
            String userId = ConfigPreferences.getInstance(mContext).getUserId();
            // The id is sent as is, dashes kept.
            addThird(userId, "2", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addThird(String userId, String thirdType, String thirdId) {
        // These key names are what the server receives. Renaming them changes the request.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("thirdType", thirdType);
        json.put("thirdId", thirdId);
        DoHttp.execute(json, new UrlConstant().getADDTHIRD(), new MyHttpCallBack() {
            @Override
            public void success(HttpEntity httpEntity) {

            }

            @Override
            public void fail(String msg) {

            }
        });
    }
}
