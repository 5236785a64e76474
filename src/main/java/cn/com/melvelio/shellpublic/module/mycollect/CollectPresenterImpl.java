/*
 * Sends one add-or-remove collect request and reports the outcome to an ICollectView. collect
 * builds a JSON body, shows a progress dialog and posts to one of two URLs. The callback dismisses
 * the dialog, then either passes the new state to the view or shows the failure message.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.internal.StringMap;

public class CollectPresenterImpl extends BasePresenter implements CollectPresenter{
    /**
     * Set only by the two-argument constructor; collect calls it unconditionally, so that
     * constructor must be the one used.
     */
    private ICollectView view;
    private Context mContext;

    public CollectPresenterImpl(Context context) {
        super(context);
        this.mContext =context;
    }

    public CollectPresenterImpl(Context context, ICollectView v) {
        super(context, v);
        this.view=v;
        this.mContext =context;
    }

    /**
     * 关注/收藏
     */
    @Override
    public void collect(final String id,final boolean collect) {
        try{
            JSONObject json = new JSONObject();
            json.put("type", "0");
            // When collect is true the id goes under "ids" for the delete call, otherwise under
            // "id" for the collect call; e.g. collect("7", true) sends type 0 and ids 7.
            json.put(collect?"ids":"id", id);

            view.showProgressDialog();
            // The flag picks the endpoint: true posts to the delete-collect URL, false to the
            // collect URL.
            DoHttp.execute(json, collect?(new UrlConstant().getDELETECOLLECT()):(new UrlConstant().getCOLLECT()), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    String collectId ="";
                    if(!collect){
                        // Only an add reads data back: the new collect id comes from the response
                        // map's "id" entry, which requires getData to be a StringMap.
                        collectId = (String) ((StringMap) httpEntity.getData()).get("id");
                    }
                    // Reports the inverted flag as the new state, so a removal reports false with
                    // an empty id.
                    view.success(!collect,collectId);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        }catch (Exception e){
            // Covers failures while building or sending the request; the dialog is closed here too
            // so it does not stay open.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }
}
