/*
 * Hosts a QR-code camera fragment and turns a successful scan into a sign-in action. initData
 * creates the scan presenter, sets up a MyCaptureFragment with the scan layout and the analyze
 * callback, and puts it into myContainer. A decoded string goes to ScanCodePresenterImpl. The
 * presenter answers through scanCode, which may post SignSuccess, shows the message and closes the
 * host activity. It can also answer through showToast, which restarts the camera three seconds
 * later so the user can scan again.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.module.scan.IScanCodeView;
import cn.com.melvelio.shellpublic.module.scan.ScanCodePresenterImpl;
import cn.com.melvelio.shellpublic.view.myzxing.MyCaptureFragment;
import cn.com.melvelio.shellpublic.view.myzxing.MyCodeUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;
import de.greenrobot.event.EventBus;

public class SignScanFragement extends BaseKJFragement implements IScanCodeView {

	private View root;
	private Context mContext;
	@BindView(id = R.id.myContainer)
	private FrameLayout myContainer;

	private ScanCodePresenterImpl scanCodePresenter;

	private MyCaptureFragment captureFragment;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// The fragment's Activity serves as the context for inflation, the presenter, toasts, and
		// the final cast to Activity in scanCode.
		this.mContext = getActivity();
		root = View.inflate(mContext, R.layout.fragment_signscan, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mContext = getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

	}

	@Override
	protected void initData() {
		super.initData();

		// Created before the capture fragment is attached, so scanCodePresenter is set before
		// analyzeCallback can call it.
		scanCodePresenter = new ScanCodePresenterImpl(mContext, this);

		/**
		 * 执行扫面Fragment的初始化操作
		 */
		captureFragment = new MyCaptureFragment();
		MyCodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scancode);

		// The callback is attached before the transaction is committed, so results from the first
		// frames are not lost.
		captureFragment.setAnalyzeCallback(analyzeCallback);

		/**
		 * 替换扫描Fragment
		 */
		getFragmentManager().beginTransaction().replace(R.id.myContainer, captureFragment).commit();

	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		}
	}

	/**
	 * Every toast sent through this view schedules a camera restart after 3000 ms, including
	 * decode errors and any presenter messages. new Handler() binds to the calling thread's
	 * looper.
	 */
	@Override
	public void showToast(String msg) {
		super.showToast(msg);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				captureFragment.restartCamera();
			}
		}, 3000);
	}

	/**
	 * 二维码解析回调函数
	 */
	CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {

		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
			// The raw decoded text is handed over unparsed; the presenter decides what it means
			// and replies through scanCode or showToast.
			scanCodePresenter.scanCode(result);
		}

		@Override
		public void onAnalyzeFailed() {
			showToast(getString(R.string.toast_scanerror));
		}

	};

	@Override
	public void scanCode(String type, String content) {
		// The literal comes first in equals, so a null type skips the event instead of throwing.
		if ("sign_in".equals(type)) {
			EventBus.getDefault().post(new PubEvent.SignSuccess());
		}
		// The host Activity is finished after every result, whatever its type; only "sign_in" also
		// posts SignSuccess.
		DialogUtil.showToast(mContext, content);
		((Activity) mContext).finish();
	}
}
