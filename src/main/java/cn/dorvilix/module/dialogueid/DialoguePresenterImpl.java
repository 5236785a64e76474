/*
 * Requests the dialogue record between the logged-in user and receivId and reports it to the view.
 * The request body holds the stored user id as sendId, the other user's id and business type "1".
 * A progress dialog stays up until the callback or an exception closes it. On success the response
 * data becomes this package's DialogueModel and is passed on unchanged. Failure messages and
 * exception messages are both shown as toasts.
 */
package cn.dorvilix.module.dialogueid;

import android.content.Context;

import cn.com.melvelio.shellpublic.http.DoHttp;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.MyHttpCallBack;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BasePresenter;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSONObject;

public class DialoguePresenterImpl extends BasePresenter implements DialoguePresenter {

	private IDialogueView view;
	private Context mContext;

	public DialoguePresenterImpl(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The one-argument constructor leaves view unset, so this constructor is the one that supplies
	 * it.
	 */
	public DialoguePresenterImpl(Context context, IDialogueView view) {
		super(context, view);
		this.view = view;
		this.mContext = context;
	}

	@Override
	public void getDialoguleId(String receivId) {
		try {
			JSONObject json = new JSONObject();
			json.put("sendId", ConfigPreferences.getInstance(mContext).getUserId());
			json.put("receivId", receivId);
			json.put("businessType", "1");

			view.showProgressDialog();
			DoHttp.execute(json, new UrlConstant().getDIALOGUEID(), new MyHttpCallBack() {
				@Override
				public void success(HttpEntity httpEntity) {
					view.dismissProgressDialog();

					DialogueModel dialogueModel = JSONObject.parseObject(
							JSONObject.toJSONString(httpEntity.getData()), DialogueModel.class);

					view.success(dialogueModel);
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
