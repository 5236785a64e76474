/*
 * Asks the server about updates by sending the installed app version to the update URL. A
 * successful response's data is converted into an UpdateModel, and if it asks for confirmation, an
 * UpdateUtil is created with the same context and shows the update dialog. Failures, including
 * exceptions while sending, produce no dialog and no message.
 */
package cn.com.melvelio.shellpublic.module.update;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.SystemUtil;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class UpdatePresenterImpl extends BasePresenter implements UpdatePresenter{

    private Context mContext;
    private UpdateUtil updateUtil;
    private UpdateModel updateModel;

    public UpdatePresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void checkUpdate() {
        try {
            JSONObject object = new JSONObject();
            // The installed version from SystemUtil is what the server compares against.
            object.put("version", SystemUtil.getVersion(mContext));
            DoHttp.execute(object, new UrlConstant().getUPDATE(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    // The data is serialized to a JSON string and parsed back, which turns
                    // whatever object the entity holds into an UpdateModel.
                    updateModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), UpdateModel.class);

                    // A null or empty data field parses to null and offers no update.
                    if(updateModel != null && updateModel.isNeedConfirm()) {
                        // UpdateUtil casts mContext to Activity for the window size, so this
                        // presenter needs an Activity context whenever a dialog is shown.
                        updateUtil = new UpdateUtil(mContext, updateModel);
                        updateUtil.showDialog();
                    }

                }

                // Network failures are ignored; the app simply carries on without an update
                // prompt.
                @Override
                public void fail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
