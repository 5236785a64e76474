/*
 * Base presenter that holds a Context, an optional view for toasts and progress dialogs, and the
 * url of a request that cancelOkhttp can cancel through HttpUtil.kjh.
 */
package cn.com.melvelio.shellpublic.module.base;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.HttpUtil;

public class BasePresenter {

    protected Context mContext;
    protected String TAG = getClass().getSimpleName();
    protected IBaseMvpView baseView;
    protected String url;
    public BasePresenter(Context context) {
        this.mContext = context;
    }
    public BasePresenter(Context context,IBaseMvpView baseView){
        this.mContext = context;
        this.baseView = baseView;
    }

    public void setCancelTag(String url){

    }

    public void cancelOkhttp() {
        // url is only read here, so cancelling happens only after a subclass has assigned it.
        if (url != null) {
            HttpUtil.kjh.cancel(url);
        }
    }

}
