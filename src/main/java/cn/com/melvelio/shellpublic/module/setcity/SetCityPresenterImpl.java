/*
 * Fetches the city list over HTTP and delivers it to an ISetCityView, turning the response data
 * into CityModel objects. Each outcome, whether success, failure or a thrown exception, dismisses
 * the view's progress dialog; failures and exceptions also toast their message.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SetCityPresenterImpl extends BasePresenter implements SetCityPresenter {
    private ISetCityView view;

    private Context mContext;

    public SetCityPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Results and errors go to the view passed here; getCityList calls it on every outcome.
     */
    public SetCityPresenterImpl(Context context, ISetCityView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }

    @Override
    public void getCityList() {
        try {
            // The request body carries no fields.
            JSONObject json = new JSONObject();
            DoHttp.execute(json, new UrlConstant().getCITYLIST(), new MyHttpCallBack() {

                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // The response data is written back to JSON text and parsed as an array of
                    // CityModel, so whatever object it was decoded into ends up typed.
                    List<CityModel> cityModels = JSONArray.parseArray(JSONObject.toJSONString(httpEntity.getData()), CityModel.class);
                    view.getList(cityModels);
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
