/*
 * Loads one page of sign-in records. getList builds a JSON body from the part-time id, the page
 * index and a fixed page size, and posts it to the sign-record URL through DoHttp. On success it
 * closes the progress dialog, posts a SignSuccess event on the default EventBus, and hands the raw
 * HttpEntity to the view. On failure, or if building or sending the request throws, it closes the
 * dialog and shows the message as a toast.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class SignRecordPresenterImpl extends BasePresenter implements SignRecordPresenter {


    private Context mContext;
    private ISignRecordView view;

    /**
     * Leaves view null, while every outcome of getList calls view, so callers of getList need the
     * two-argument constructor.
     */
    public SignRecordPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public SignRecordPresenterImpl(Context context, ISignRecordView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }


    @Override
    public void getList(String parttimeId, final int pageIndex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("parttimeId", parttimeId);
            // pageIndex goes out as a string, for example 2 becomes "2", while pageSize is put as
            // the Const value unchanged.
            jsonObject.put("pageIndex", pageIndex + "");
            jsonObject.put("pageSize", Const.PAGESIZE);

            DoHttp.execute(jsonObject, new UrlConstant().getSIGNRECORD(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // The event is posted before the view gets the data, so subscribers are
                    // notified every time a page loads successfully.
                    EventBus.getDefault().post(new PubEvent.SignSuccess());
                    view.getList(httpEntity);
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
