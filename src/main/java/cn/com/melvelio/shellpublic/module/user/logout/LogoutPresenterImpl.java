/*
 * Sends a logout request to the server. An empty JSON body is posted to the logout URL through
 * DoHttp, and the success and failure callbacks take no action on the reply. Any exception thrown
 * while building or sending the request is caught and printed, so logout never throws to its
 * caller.
 */
package cn.com.melvelio.shellpublic.module.user.logout;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class LogoutPresenterImpl extends BasePresenter implements LogoutPresenter {
    private Context mContext;

    public LogoutPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void logout() {
        try {
            JSONObject json = new JSONObject();
            DoHttp.execute(json, new UrlConstant().getLOGOUT(),
                    new MyHttpCallBack() {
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
}
