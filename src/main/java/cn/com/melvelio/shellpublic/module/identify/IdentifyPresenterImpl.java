/*
 * Validates and submits a user's identity data over HTTP, and fetches previously stored identity
 * data, reporting through an IIdentifyView. identify checks its inputs in a fixed order and stops
 * with a toast at the first failure. Only valid input builds the request, shows a progress dialog
 * and posts it. A successful submit posts an UpdateResume event before telling the view, so resume
 * listeners refresh while the screen closes.
 */
package cn.com.melvelio.shellpublic.module.identify;

import android.content.Context;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IdentifyPresenterImpl extends BasePresenter implements IdentifyPresenter {
    private IIdentifyView view;

    private Context mContext;

    /**
     * Leaves view null, so both requests need the two-argument constructor.
     */
    public IdentifyPresenterImpl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public IdentifyPresenterImpl(Context mContext, IIdentifyView view) {
        super(mContext, view);
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void identify(String realName, String idCard, List<String> pictures) {
        // The checks run in this order: name, empty ID, ID format, then pictures. For example, a
        // filled name with a blank ID shows only the ID hint and sends nothing.
        if (StringUtil.isEmppty(realName)) {
            view.showToast(mContext.getString(R.string.iden_namehint));
        } else if (StringUtil.isEmppty(idCard)) {
            view.showToast(mContext.getString(R.string.iden_idnumhint));
        } else if (!StringUtil.isIDCard(idCard)) {
            view.showToast(mContext.getString(R.string.iden_idcard_error));

        } else if ((pictures == null) || (pictures.size() == 0)) {
            view.showToast(mContext.getString(R.string.iden_photoempty));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("realName", realName);
                // The phone comes from ConfigPreferences, not from the caller.
                json.put("phone", ConfigPreferences.getInstance(mContext).getPhone());
                json.put("idCard", idCard);
                // StringUtil flattens the picture list into one string before sending.
                json.put("pictures", StringUtil.listFomatToString(pictures));
                view.showProgressDialog();
                DoHttp.execute(json, new UrlConstant().getIDENTIFY(), new MyHttpCallBack() {
                    @Override
                    public void success(HttpEntity httpEntity) {
                        view.dismissProgressDialog();
                        EventBus.getDefault().post(new PubEvent.UpdateResume());
                        view.identifySuccess();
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

    @Override
    public void getIdentify() {
        // No progress dialog is shown here; the raw HttpEntity goes to the view, which parses it.
        try {
            JSONObject json = new JSONObject();
            DoHttp.execute(json, new UrlConstant().getGETIDENTIFY(), new MyHttpCallBack() {
                @Override
                public void success(HttpEntity httpEntity) {
                    view.getIdentify(httpEntity);
                }

                @Override
                public void fail(String msg) {
                    view.showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view.showToast(e.getMessage());

        }
    }
}
