// Stand-in for the YunTongXun IM SDK's ECInitParams, written from this app's calls
// (SDKCoreHelper.loginIM / release). The values live in one map, which getInitParams() exposes.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;

public class ECInitParams {

    public enum LoginMode {
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        NORMAL_AUTH
    }

    static final String KEY_USERID = "userid";
    static final String KEY_APPKEY = "appKey";
    static final String KEY_TOKEN = "token";
    static final String KEY_MODE = "mode";
    static final String KEY_PWD = "pwd";
    static final String KEY_AUTHTYPE = "authType";

    private final HashMap<String, Object> initParams = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        initParams.clear();
    }

    public void setUserid(String userid) {
        initParams.put(KEY_USERID, userid);
    }

    public void setAppKey(String appKey) {
        initParams.put(KEY_APPKEY, appKey);
    }

    public void setToken(String token) {
        initParams.put(KEY_TOKEN, token);
    }

    public void setMode(LoginMode mode) {
        initParams.put(KEY_MODE, mode);
    }

    public void setPwd(String pwd) {
        initParams.put(KEY_PWD, pwd);
    }

    public void setAuthType(LoginAuthType authType) {
        initParams.put(KEY_AUTHTYPE, authType);
    }

    /**
     * Normal auth needs user id, app key, token, login mode and auth type; the password is only
     * needed by other auth types, which this app does not use.
     */
    public boolean validate() {
        return !TextUtils.isEmpty((String) initParams.get(KEY_USERID))
                && !TextUtils.isEmpty((String) initParams.get(KEY_APPKEY))
                && !TextUtils.isEmpty((String) initParams.get(KEY_TOKEN))
                && initParams.get(KEY_MODE) != null
                && initParams.get(KEY_AUTHTYPE) != null;
    }

    public HashMap<String, Object> getInitParams() {
        return initParams;
    }
}
