/*
 * Checks feedback input, builds a JSON body and posts it with DoHttp to the address from
 * UrlConstant.getFEEDBACK(). All three operations use that same address, and the fields sent tell
 * a new entry apart from a follow-up to a feedbackId. Each request shows the view's progress
 * dialog first and dismisses it again whatever the outcome. Success calls view.success(), while a
 * callback failure or a thrown exception shows a toast with the message. Input that fails a check
 * only shows a toast and sends nothing.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import java.util.List;

public class FeedBackPresenterImpl extends BasePresenter implements FeedBackPresenter {

    private Context mContext;
    private IFeedBackView view;

    /**
     * Leaves view unset, and every save method calls view, so callers that save must use the
     * two-argument constructor.
     */
    public FeedBackPresenterImpl(Context context) {
        super(context);
        this.mContext = context;
    }

    public FeedBackPresenterImpl(Context context, IFeedBackView view) {
        super(context, view);
        this.view = view;
        this.mContext = context;
    }

    /**
     * 反馈
     */
    @Override
    public void saveFeedback(String content, String mold, String type, List<String> pictures) {
        // Checks run in order mold, then type, then content, and only the first empty field gets a
        // toast; with mold "0", type empty and content empty, only the class tip appears.
        if (StringUtil.isEmppty(mold)) {
            view.showToast(mContext.getString(R.string.feedback_typetip));
        } else if (StringUtil.isEmppty(type)) {
            view.showToast(mContext.getString(R.string.feedback_classtip));
        } else if (StringUtil.isEmppty(content)) {
            view.showToast(mContext.getString(R.string.feedback_contenttip));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("content", content);
                json.put("mold", mold);
                json.put("type", type);
                // Pictures are joined with "|": ["a","b","c"] becomes "a|b|c", and a null or empty
                // list still sends pictureUrl as an empty string.
                StringBuffer pictureUrl = new StringBuffer();
                if (pictures != null && pictures.size() > 0) {
                    for (int i = 0; i < pictures.size(); i++) {
                        if (i == 0) {
                            pictureUrl.append(pictures.get(i));
                        } else {
                            pictureUrl.append("|" + pictures.get(i));
                        }
                    }
                }
                json.put("pictureUrl", pictureUrl.toString());

                // The dialog is shown before the request so both callback branches and the catch
                // block can dismiss it.
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getFEEDBACK(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        view.success();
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

    /**
     * 文字反馈
     */
    @Override
    public void saveFeedbackStr(String feedbackId, String content) {
        // Only content is checked; feedbackId goes into the body as given.
        if (StringUtil.isEmppty(content)) {
            view.showToast(mContext.getString(R.string.feedback_hint));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("feedbackId", feedbackId);
                json.put("content", content);
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getFEEDBACK(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        view.success();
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

    /**
     * @param feedbackId 反馈ID
     * @param picUrl     图片地址
     */
    @Override
    public void saveFeedbackPic(String feedbackId, String picUrl) {
        // Sends both values with no input checks and otherwise follows the same dialog, success
        // and toast path as the other two methods.
        try {
            JSONObject json = new JSONObject();
            json.put("feedbackId", feedbackId);
            json.put("pictureUrl", picUrl);
            view.showProgressDialog();
            DoHttp.execute(json, new UrlConstant().getFEEDBACK(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.dismissProgressDialog();
                    view.success();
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
