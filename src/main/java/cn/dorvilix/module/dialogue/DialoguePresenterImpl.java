/*
 * Asks the server for the dialogue between the logged-in user and another user, then passes the
 * result to the view. getDialoguleId posts both user ids with a fixed business type and shows a
 * progress dialog. On success it converts the response data into a DialogueModel. On failure or an
 * exception it closes the dialog and shows the message.
 */
package cn.dorvilix.module.dialogue;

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
	 * Only this constructor sets view, and getDialoguleId reports to it.
	 */
	public DialoguePresenterImpl(Context context, IDialogueView view) {
		super(context, view);
		this.view = view;
		this.mContext = context;
	}

	@Override
	public void getDialoguleId(final String receivId) {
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

					// Overwrites any receiveUserId the response held, so the model always carries
					// the id that was requested.
					dialogueModel.setReceiveUserId(receivId);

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
