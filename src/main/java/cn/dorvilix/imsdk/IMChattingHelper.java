/*
 * Singleton chat receiver for the IM SDK: each message handed to OnReceivedMessage,
 * onReceiveDeskMessage or onReceiveOfflineMessage whose JSON user data has a msgId key triggers a
 * beep and vibration and a detail fetch through ChatDetailPresenterImpl. The offline count and
 * service version are only stored. Media downloads are tracked in the static syncMessage map. A
 * failed download is taken out and retried, while a successful one is reported and, if still
 * tracked, pushed through mOnMessageReportCallback. destroy clears that map and drops the
 * singleton, so the next getInstance builds a fresh helper.
 */
package cn.dorvilix.imsdk;

import cn.com.melvelio.commonlibrary.util.AppManager;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.dorvilix.base.ChatDetailPresenterImpl;
import cn.dorvilix.tools.BeepManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天辅助类
 * 
 * @ClassName IMChattingHelper
 */
public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnDownloadMessageListener {

	private ChatDetailPresenterImpl chatDetailPresenter ;
	private BeepManager beepManager ;

	public final static String GROUP_PRIVATE_TAG = "@priategroup.com";
	public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
	private static final String TAG = "IMChattingHelper";

	private static IMChattingHelper sInstance = null;
	private boolean isSyncOffline = false;
	private boolean isFirstSync = false;
	private int mHistoryMsgCount = 0;

	/**
	 * 客服最新版本号标识符
	 */
	public int mServicePersonVersion = 0;

	private ECChatManager mChatManager = SDKCoreHelper.getECChatManager();
	private ChatManagerListener mListener = new ChatManagerListener();

	public class SyncMsgEntry {
		boolean showNotice = false;
		boolean thumbnail = false;

		/**
		 * Starts at 1 and isRetryLimit stops at 3, so a failing download is retried twice: 1
		 * becomes 2 and retries, 2 becomes 3 and retries, then 3 stops.
		 */
		private int retryCount = 1;
		ECMessage msg;

		public SyncMsgEntry(boolean noticle , boolean thumb, ECMessage message) {
			this.showNotice = noticle;
			this.msg = message;
			this.thumbnail = thumb;
		}

		public void increase() {
			retryCount++;
		}

		public boolean isRetryLimit() {
			return retryCount >= 3;
		}
	}

	/**
	 * Static and keyed by message id, so a download completion can find its entry; destroy clears
	 * it.
	 */
	private static HashMap<String, SyncMsgEntry> syncMessage = new HashMap<String, SyncMsgEntry>();


	/**
	 * BeepManager binds to the activity that is current when the helper is first created, and
	 * keeps it until destroy lets getInstance build a new helper.
	 */
	private IMChattingHelper() {
		chatDetailPresenter = new ChatDetailPresenterImpl(MyApplication.getContext());
		beepManager = new BeepManager(AppManager.getAppManager().currentActivity());
	}

	public static IMChattingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}

	private void checkChatManager() {
		mChatManager = SDKCoreHelper.getECChatManager();
	}

	public void destroy() {
		if (syncMessage != null) {
			syncMessage.clear();
		}
		mListener = null;
		mChatManager = null;
		isFirstSync = false;
		sInstance = null;
	}

	private class ChatManagerListener implements ECChatManager.OnSendMessageListener {

		@Override
		public void onSendMessageComplete(final ECError error, final ECMessage message) {
			// A null message is dropped before anything is reported.
			if (message == null) {
				return;
			}
			if (message.getType() == ECMessage.Type.VOICE) {

			}
			if (mOnMessageReportCallback != null) {
				mOnMessageReportCallback.onMessageReport(error, message);
			}
		}

		@Override
		public void onProgress(String msgId, int totalByte, int progressByte) {
		}
	};

	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
	}

	@Override
	public void OnReceivedMessage(ECMessage msg) {
		if(msg!=null){
			// isValidObject guards the parse, so user data that is not a JSON object is skipped
			// instead of throwing.
			JSONObject jsonObject = JSON.isValidObject(msg.getUserData()) ? JSON.parseObject(msg.getUserData()) : null;
			if(jsonObject != null && jsonObject.containsKey("msgId")){
				String chatId=jsonObject.getString("msgId");
				beepManager.playBeepSoundAndVibrate();
				chatDetailPresenter.getMsgDetail(chatId);
			}
		}
	}

	@Override
	public void onOfflineMessageCount(int count) {
		mHistoryMsgCount = count;
	}

	@Override
	public int onGetOfflineMessage() {
		return -1;
	}

	@Override
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		// Runs from last to first, so detail requests go out in reverse list order, and each
		// message with a msgId beeps once: three such messages give three beeps.
		for (int i=msgs.size()-1;i>=0;i--) {
			JSONObject jsonObject = JSON.isValidObject(msgs.get(i).getUserData()) ? JSON.parseObject(msgs.get(i).getUserData()) : null;
			if(jsonObject != null && jsonObject.containsKey("msgId")){
				String chatId=jsonObject.getString("msgId");
				beepManager.playBeepSoundAndVibrate();
				chatDetailPresenter.getMsgDetail(chatId);
			}
		}

	}

	@Override
	public void onServicePersonVersion(int version) {
		mServicePersonVersion = version;
	}

	@Override
	public void onReceiveOfflineMessageCompletion() {

	}

	@Override
	public void onReceiveDeskMessage(ECMessage message) {
		OnReceivedMessage(message);
	}

	@Override
	public void onSoftVersion(String version, int sUpdateMode) {
	}

	/**
	 * Goes through getInstance, so calling it before any helper exists creates one.
	 */
	public static boolean isSyncOffline() {
		return getInstance().isSyncOffline;
	}

	private void retryDownload (SyncMsgEntry entry) {
		if (entry == null || entry.msg == null || entry.isRetryLimit()) {
			return;
		}

		// Counts the attempt first so the next failure sees it, and re-adds the entry that
		// onDownloadMessageComplete removed; with mChatManager null the entry is re-added but
		// nothing downloads.
		entry.increase();
		if (mChatManager != null) {
			if (entry.thumbnail) {
				mChatManager.downloadThumbnailMessage(entry.msg, this);
			} else {
				mChatManager.downloadMediaMessage(entry.msg, this);
			}
		}
		syncMessage.put(entry.msg.getMsgId(), entry);
	}

	/**
	 * Reports each downloaded message with a null error, but pushes it as a one-item session list
	 * only if syncMessage still held its entry, so a repeated completion for the same id pushes
	 * nothing.
	 */
	private synchronized void postDowloadMessageResult(ECMessage msg) {
		if (msg == null) {
			return;
		}

		if (this.mOnMessageReportCallback != null) {
			mOnMessageReportCallback.onMessageReport(null, msg);
		}

		SyncMsgEntry entry = syncMessage.remove(msg.getMsgId());
		if(entry == null) {
			return;
		}

		boolean showNotice = entry.showNotice;
		if (mOnMessageReportCallback != null) {
			if(entry.msg != null) {
				List<ECMessage> list = new ArrayList<ECMessage>();
				list.add(entry.msg);
				mOnMessageReportCallback.onPushMessage(entry.msg.getSessionId(), list);
			}
		}
	}


	@Override
	public void onDownloadMessageComplete(ECError error, ECMessage msg) {
		// 200 counts as success. Any other code with a message takes the entry out and hands it to
		// retryDownload, which stops once the limit is reached.
		if (error.errorCode == 200) {
			if (msg != null) {
				postDowloadMessageResult(msg);
			}
		} else if (msg != null) {
			SyncMsgEntry entry = syncMessage.remove(msg.getMsgId());
			if(entry != null) {
				retryDownload(entry);
			}
		}
	}

	@Override
	public void onProgress(String msgId, int totalByte, int progressByte) {
	}

	public interface OnMessageReportCallback {
		void onMessageReport(ECError error, ECMessage message);
		void onPushMessage(String sessionId, List<ECMessage> msgs);
	}

	private OnMessageReportCallback mOnMessageReportCallback;

	@Override
	public void onReceiveMessageNotify(ECMessageNotify msg) {
		// DELETE notifications arrive as onMessageReport(null, null), so callback implementations
		// must accept both arguments being null.
		if (msg.getNotifyType() == ECMessageNotify.NotifyType.DELETE) {
			if (mOnMessageReportCallback != null) {
				mOnMessageReportCallback.onMessageReport(null, null);
			}

		}
	}

}
