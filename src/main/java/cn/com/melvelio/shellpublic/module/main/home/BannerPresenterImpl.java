package cn.com.melvelio.shellpublic.module.main.home;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class BannerPresenterImpl extends BasePresenter implements BannerPresenter {


    private Context mContext;
    private IBannerView view;

    public BannerPresenterImpl(Context context) {
        super(context);
        mContext = context;
    }

    public BannerPresenterImpl(Context context, IBannerView view) {
        super(context, view);
        this.view = view;
        mContext = context;
    }


    @Override
    public void getBanner() {
        try {
            JSONObject json = new JSONObject();
            json.put("menuClass", "home_banner");

            DoHttp.execute(json, new UrlConstant().getBANNER(), new MyHttpCallBack() {

                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getBanner(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.getBannerFail();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            view.getBannerFail();
        }
    }

}
