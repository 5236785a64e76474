/*
 * Sends three app-wide requests through DoHttp: a startup call with an empty body, a token refresh
 * keyed on the stored phone number, and a company-info fetch that sends the stored compare time.
 * On success, the returned data is turned into a model and written to ConfigPreferences or
 * CompanyConfig. Failure callbacks do nothing, and exceptions thrown while building or sending a
 * request are printed and swallowed. Callers such as the application's onCreate therefore keep
 * running whatever happens.
 */
package cn.com.melvelio.shellpublic.module.common;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.module.user.login.LoginResultModel;
import cn.com.melvelio.shellpublic.util.CompanyConfig;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

public class CommonPresenterImpl extends BasePresenter {
    /**
     * Holds the same context as BasePresenter.mContext, but in this class's own field.
     */
    private Context mContext;
    public CommonPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public void startUp(){
        try {
            // The startup request carries an empty JSON object, and its result is ignored.
            JSONObject json = new JSONObject();
            DoHttp.execute(json, new UrlConstant().getSTARTUP(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {

                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refreshToken(){
        try {
            JSONObject json = new JSONObject();
            // Uses the phone number saved in ConfigPreferences, so the refresh depends on an
            // earlier login having stored it.
            json.put("telephone", ConfigPreferences.getInstance(mContext).getPhone());

            DoHttp.execute(json, new UrlConstant().getREFRESHTOKEN(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {

                    // getData is written out to JSON text and parsed back, which turns whatever
                    // object it holds into a LoginResultModel by field name.
                    LoginResultModel resultEntity = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), LoginResultModel.class);
                    //保存用户信息
                    ConfigPreferences.getInstance(mContext).setToken(resultEntity.getToken());
                    ConfigPreferences.getInstance(mContext).setUserId(resultEntity.getUserId());
                }

                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getMyCompany(){
        try {
            JSONObject json = new JSONObject();
            // Concatenating with an empty string sends the stored time as a string value.
            json.put("compareTime",""+CompanyConfig.getInstance(mContext).getTime());

            DoHttp.execute(json, new UrlConstant().getCOMPANYINFO(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    MyCompanyModel companyModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()),MyCompanyModel.class);
                   // The whole parsed model replaces the stored company info.
                   CompanyConfig.getInstance(mContext).setCompanyInfo(companyModel);
                }

                // A failed request leaves the stored company info as it was.
                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            // Exceptions are printed rather than rethrown, so startup continues even if the
            // request cannot be built.
            e.printStackTrace();
        }

    }

}
