/*
 * Sends the paged question-list request and routes the outcome to IQuestionView. Success dismisses
 * the progress dialog and hands over the raw entity. A transport failure, or an exception while
 * building or sending the request, dismisses the dialog, shows the message and calls error(),
 * which lets the activity roll back its page counter.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;

public class QuestionPresenterImpl extends BasePresenter implements QuestionPresenter {
    private IQuestionView view;
    private Context mContext;

    /**
     * This constructor leaves view null, so getList is only usable with the two-argument
     * constructor.
     */
    public QuestionPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public QuestionPresenterImpl(Context context, IQuestionView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    @Override
    public void getList(final int page) {
        try {
            JSONObject json = new JSONObject();
            json.put("role", "0");
            json.put("type", "0");
            // The page number is sent as a string, and the page size comes from the shared
            // constant.
            json.put("pageIndex", page + "");
            json.put("pageSize", Const.PAGESIZE);
            DoHttp.execute(json, new UrlConstant().getQUESTION(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.getList(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.dismissProgressDialog();
                    view.showToast(msg);
                    view.error();
                }
            });
        } catch (Exception e) {
            // Reported the same way as fail so that the view recovers in the same way.
            e.printStackTrace();
            view.dismissProgressDialog();
            view.showToast(e.getMessage());
            view.error();
        }

    }
}
