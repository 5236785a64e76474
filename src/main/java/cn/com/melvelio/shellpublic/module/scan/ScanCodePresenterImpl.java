/*
 * Sends decoded code text to the server and passes the result back to the scanning view. The
 * request body is a JSON object with the text under codeData, and a progress dialog is shown
 * before sending. On success, the response data becomes a ScanDataModel whose module and message
 * go to the view's scanCode. On failure, the server's text goes to showToast. Each outcome
 * dismisses the dialog first.
 */
package cn.com.melvelio.shellpublic.module.scan;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

public class ScanCodePresenterImpl extends BasePresenter implements ScanCodePresenter {
    private IScanCodeView view;
    private Context mContext;

    public ScanCodePresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public ScanCodePresenterImpl(Context context, IScanCodeView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    @Override
    public void scanCode(String result) {
        // Exceptions thrown while the request is built or dispatched land in the catch below,
        // which shows a generic scan error.
        try {
            JSONObject object = new JSONObject();
            object.put("codeData", result);
            view.showProgressDialog();
            DoHttp.execute(object, new UrlConstant().getQRCODE(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // Turns getData into a JSON string and back, so whatever object the entity
                    // holds becomes a typed ScanDataModel.
                    ScanDataModel model = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), ScanDataModel.class);
                    view.scanCode(model.getModule(), model.getMessage());
                }

                @Override
                public void fail(String s) {
                    view.dismissProgressDialog();
                    view.showToast(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(mContext.getString(R.string.scan_error));
        }
    }
}
