/*
 * Sends JSON POST requests through the shared KJHttp client in HttpUtil and turns each reply into
 * one MyHttpCallBack outcome. Both methods add the app code, the stored token and an API version
 * to the caller's JSONObject and send it as the body. They then parse the reply with Gson into
 * HttpEntity and route it by its code to success, fail or ActivityUtil.reLogin.
 */
package cn.com.melvelio.shellpublic.http;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Description：post 请求
 */

public class DoHttp {
    /**
     * The caller's JSONObject is changed in place, so a caller that reuses it will find the added
     * keys already present.
     */
    public static void execute(JSONObject jsonObject, String URL, final MyHttpCallBack callBack) {
        HttpParams params = new HttpParams();
        try {
            jsonObject.put("appCode", "JZB_PUB_ADR");
            jsonObject.put("token", ConfigPreferences.getInstance(MyApplication.getContext()).getToken());
            jsonObject.put("api_version", "1.1.0000");
        } catch (Exception e) {
            // An exception while adding keys is only printed, and the request below is still sent
            // with whatever keys were added.
            e.printStackTrace();
        }

        // The body is serialized after the keys are added, so the token and version go out both in
        // the JSON body and, below, as headers.
        params.putJsonParams(jsonObject.toString());
        params.putHeaders("appCode", "JZB_PUB_ADR");
        params.putHeaders("token", ConfigPreferences.getInstance(MyApplication.getContext()).getToken());
        params.putHeaders("api_version", "1.1.0000");
        HttpUtil.kjh.jsonPost(URL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    if (t == null) {
                        callBack.fail("");
                        return;
                    }
                    // A null reply is caught above, and Gson returns null for an empty reply,
                    // which the next check turns into fail with an empty message.
                    HttpEntity httpEntity = new Gson().fromJson(t, HttpEntity.class);
                    if (httpEntity == null) {
                        callBack.fail("");
                    } else {
                        // Codes 0, 10101 and 10011 all reach success, so a caller that needs to
                        // tell them apart must read the code from HttpEntity.
                        if (httpEntity.getCode() == 0 || httpEntity.getCode() == 10101 || httpEntity.getCode() == 10011) {
                            callBack.success(httpEntity);
                        } else {
                            // For 10004 the progress dialog is hidden and reLogin is called, and
                            // the caller's callback gets neither success nor fail.
                            if (httpEntity.getCode() == 10004) {
                                DialogUtil.hideshowProgressDialog();
                                ActivityUtil.reLogin();
                            } else {
                                callBack.fail(httpEntity.getMessage());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON, and any exception thrown from the caller's own success or
                    // fail handler, lands here and is reported through fail.
                    callBack.fail(e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Transport errors reach the caller only as fail with the library's message, and
                // errorNo is not passed on.
                super.onFailure(errorNo, strMsg);
                callBack.fail(strMsg);
            }
        });

    }

    /**
     * Follows the same flow as execute, but the version key is apiVersion, no headers are set and
     * only code 0 counts as success.
     */
    public static void executeOld(JSONObject jsonObject, String URL, final MyHttpCallBack callBack) {
        HttpParams params = new HttpParams();
        try {
            jsonObject.put("appCode", "JZB_PUB_ADR");
            jsonObject.put("token", ConfigPreferences.getInstance(MyApplication.getContext()).getToken());
            jsonObject.put("apiVersion", "1.1.0000");
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.putJsonParams(jsonObject.toString());
        HttpUtil.kjh.jsonPost(URL, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    if (t == null) {
                        callBack.fail("");
                        return;
                    }
                    HttpEntity httpEntity = new Gson().fromJson(t, HttpEntity.class);
                    if (httpEntity == null) {
                        callBack.fail("");
                    } else {
                        if (httpEntity.getCode() == 0) {
                            callBack.success(httpEntity);
                        } else {
                            // Here fail runs before reLogin, so the caller sees the server message
                            // for 10004, 10101 and 10011 before the login flow starts.
                            if (httpEntity.getCode() == 10004 || httpEntity.getCode() == 10101 || httpEntity.getCode() == 10011) {
                                callBack.fail(httpEntity.getMessage());
                                ActivityUtil.reLogin();
                            } else {
                                callBack.fail(httpEntity.getMessage());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.fail(e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                callBack.fail(strMsg);
            }
        });

    }
}
