/*
 * Loads one page of a dialogue's chat record over HTTP and reports back through IChatRecordView. A
 * progress dialog is shown before the request and dismissed on success, on failure and when
 * building or sending the request throws.
 */
package cn.dorvilix.module.chatrecord;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class ChatRecordPresenterImpl extends BasePresenter implements ChatRecordPresenter {

    private Context mContext;
    private IChatRecordView view;

    /**
     * Leaves view null, while getListBydialogule calls view on every path, so only instances built
     * with the two-argument constructor can use it.
     */
    public ChatRecordPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChatRecordPresenterImpl(Context context, IChatRecordView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    /**
     * Requests the given page in pages of 20, with both numbers sent as strings.
     */
    @Override
    public void getListBydialogule(int page,String dialoguleId) {
        try {
            JSONObject json=new JSONObject();
            json.put("dialoguleId",dialoguleId);
            json.put("pageSize", Const.PAGESIZE);
            json.put("pageNum",""+page);

            // Shown before DoHttp.execute so that each of the three outcome paths below has a
            // dialog to dismiss.
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getCHATRECORD(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    // The raw HttpEntity is passed on unparsed, and the view decides how to read
                    // the records.
                    view.getChatRecord(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(pE.getMessage());
        }
    }

}
