/*
 * Shows the update dialog and starts the download. showDialog builds a full-width dialog that
 * back-press and outside touches cannot dismiss, filled from the UpdateModel, and sets this object
 * as the click listener. The close icon dismisses the dialog, and it is visible only when the
 * current version is still enabled. The update button refuses to start while UpdateService is
 * already running; otherwise it dismisses the dialog and starts the service with the URL.
 */
package cn.com.melvelio.shellpublic.module.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.SystemUtil;

import com.melvelio.shellpublic.R;

public class UpdateUtil implements View.OnClickListener {

	private Context mContext;
	private UpdateModel updateModel;

	private Dialog dialog;

	public UpdateUtil(Context context, UpdateModel updateModel) {
		this.mContext = context;
		this.updateModel = updateModel;
	}

	public void showDialog() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
		dialog = new Dialog(mContext, R.style.DialogStyle);
		dialog.setContentView(view);
		// With both cancel paths off and the close icon hidden, only the update button can dismiss
		// the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView versionTv = (TextView) view.findViewById(R.id.versionTv);
		versionTv.setText("v" + updateModel.getLastVersion());
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		contentTv.setText(updateModel.getPublicDescription());
		Button updateBtn = (Button) view.findViewById(R.id.updateBtn);
		updateBtn.setOnClickListener(this);
		ImageView closeIv = (ImageView) view.findViewById(R.id.closeIv);
		closeIv.setOnClickListener(this);
		closeIv.setVisibility(updateModel.isCurVerEnable() ? View.VISIBLE : View.GONE);

		// Casts mContext to Activity, so a non-Activity context throws ClassCastException here.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is set to the display width in pixels so it spans the screen.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeIv:
			dialog.dismiss();
			break;
		case R.id.updateBtn:

			// The running service is looked up by its fully qualified class name, so this string
			// must match UpdateService's name.
			if (SystemUtil.isServiceExisted(mContext, "cn.com.melvelio.shellpublic.module.update.UpdateService")) {
				DialogUtil.showToast(mContext, mContext.getString(R.string.update_error));
			} else {
				// The dialog is dismissed before the URL check, so a null or empty URL closes it
				// without starting any download.
				dialog.dismiss();
				if (updateModel.getUrl() != null && !updateModel.getUrl().equals("")) {
					Intent intent = new Intent(mContext, UpdateService.class);
					intent.putExtra("url", updateModel.getUrl());
					mContext.startService(intent);
				}
			}
			break;
		}
	}
}
