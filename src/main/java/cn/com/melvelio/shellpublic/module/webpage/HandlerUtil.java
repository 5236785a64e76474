/*
 * Binds named H5 bridge calls to opening app screens. Each registerHandler call installs a handler
 * on the BridgeWebView given to the constructor. When the page invokes that name, the handler
 * starts the target Activity. If login is required and the stored login flag is off, it starts the
 * login screen instead. The data and callback sent by the page are ignored.
 */
package cn.com.melvelio.shellpublic.module.webpage;

import android.app.Activity;
import android.content.Context;

import cn.com.melvelio.shellpublic.jsbridge.BridgeHandler;
import cn.com.melvelio.shellpublic.jsbridge.BridgeWebView;
import cn.com.melvelio.shellpublic.jsbridge.CallBackFunction;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

public class HandlerUtil {
    private BridgeWebView bridgeWebView;
    private Context mContext;

    public HandlerUtil(Context context, BridgeWebView bridgeWebView) {
        this.mContext = context;
        this.bridgeWebView = bridgeWebView;


    }

    /**
     * 注册App方法
     *
     * @param handlerName   与H5交互的方法名
     * @param cls           目标Activity
     * @param isFinish      是否关闭当前页
     * @param mustLoginFlag 是否必须登录才能进入
     */
    public void registerHandler(String handlerName, final Class<?> cls, final boolean isFinish, final boolean mustLoginFlag) {
        bridgeWebView.registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                if (mustLoginFlag && !ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, cls);
                    // The current page is closed only after the target has started, and never on
                    // the login redirect; the cast needs the context to be an Activity.
                    if (isFinish) {
                        ((Activity) mContext).finish();
                    }
                }

            }
        });

    }

}
