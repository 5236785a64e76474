/*
 * Loads and saves the user's part-time job preferences for the current city through the HTTP
 * helper and reports back to an IMySetView. Both requests add the city code read from
 * ConfigPreferences. getUserFavorite turns the response data into a MySetModel for the view, while
 * saveFavorite sends the model's fields and only signals success. Every outcome first dismisses
 * the progress dialog, then either hands over the result or shows a message. That includes an
 * exception raised while the request is built or started.
 */
package cn.com.melvelio.shellpublic.module.myset;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

/**
 * 描述：兼职-获取我的设置数据
 */

public class MySetPresenterImpl extends BasePresenter implements MySetPresenter {

    /**
     * Only the two-argument constructor sets this, and both request methods call it in every
     * outcome, so they need a presenter built with a view.
     */
    private IMySetView view;
    private Context mContext;

    public MySetPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public MySetPresenterImpl(Context context, IMySetView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }

    @Override
    public void getUserFavorite() {
        try {
            JSONObject json = new JSONObject();
            json.put("cityCode", ConfigPreferences.getInstance(mContext).getCityCode());
            DoHttp.execute(json, new UrlConstant().getMYSET(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // The response data is written to a JSON string and parsed again, which maps
                    // whatever object the HTTP layer returned onto MySetModel fields by name.
                    MySetModel mySetModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), MySetModel.class);
                    view.getUserFavorite(mySetModel);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }

    @Override
    public void saveFavorite(MySetModel model) {
        try {
            JSONObject json = new JSONObject();
            json.put("partTimeType", model.getPartTimeType());
            json.put("partJobType", model.getPartJobType());
            json.put("workArea", model.getWorkArea());
            json.put("workTime", model.getWorkTime());
            json.put("id", model.getId());
            json.put("cityCode", ConfigPreferences.getInstance(mContext).getCityCode());
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getSAVEMYSET(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.saveSuccess();
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
        }
    }

}
