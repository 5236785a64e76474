/*
 * Singleton that starts the IM SDK and logs the stored user in. init initializes the SDK if
 * needed, and once it is ready it registers notification options, IMChattingHelper as chat
 * receiver and this class as connect listener, then calls loginIM. loginIM falls back to init
 * while the SDK is uninitialized, so either can be called first. A static Handler reruns init
 * every 60 seconds for a limited number of rounds, and a successful connection ends them. Logout
 * tears down the login parameters and the chat helper, clears stored user info and opens the login
 * screen.
 */
package cn.dorvilix.imsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.PersonInfo;

/**
 * SDK初始化辅助类
 * 
 * @ClassName SDKCoreHelper
 */
public class SDKCoreHelper implements ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {


	public final static String TAG = "SDKCoreHelper";

	public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
	public static final int ERROR_CODE_INIT= -3;
	public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

	private static SDKCoreHelper sInstance = null;
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	private ECNotifyOptions mOptions;

	private static Context mContext;

	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;

	private static ECInitParams mInitParams;

	public static SoftUpdate mSoftUpdate;

	private SDKCoreHelper() {
		initNotifyOptions();
	}

	public static SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		
		// Every call, including those made inside init, queues the reconnect runnable 60 s ahead;
		// run removes the extra queued copies when it fires.
		selfHandler.postDelayed(runnable,reConnectTime);
		
		return sInstance;
	}
	public static void init() {
		getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;

		getInstance().mMode = ECInitParams.LoginMode.FORCE_LOGIN;
		getInstance();
		mContext =MyApplication.getInstance();
		if(!ECDevice.isInitialized()){
			getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
			ECDevice.initial(MyApplication.getContext(), new ECDevice.InitListener() {

				@Override
				public void onInitialized() {
					ECDevice.setNotifyOptions(getInstance().mOptions);
					ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
					ECDevice.setOnDeviceConnectListener(SDKCoreHelper.getInstance());
					loginIM();
				}

				@Override
				public void onError(Exception exception) {
					// On init failure, broadcasts ACTION_SDK_CONNECT with ERROR_CODE_INIT and
					// uninitializes, so a later init starts the SDK over.
					Intent intent = new Intent(ACTION_SDK_CONNECT);
					intent.putExtra("error", ERROR_CODE_INIT);
					MyApplication.getContext().sendBroadcast(intent);
					ECDevice.unInitial();
				}
			});

		}else{
			loginIM();
		}
	}

	public static void setSoftUpdate(String version, String desc, boolean mode) {
		mSoftUpdate = new SoftUpdate(version, desc,mode);
	}

	/**
	 * Runs from the constructor, so mOptions exists before onInitialized hands it to
	 * setNotifyOptions.
	 */
	private void initNotifyOptions() {
		if(mOptions == null) {
			mOptions = new ECNotifyOptions();
		}
		mOptions.setNewMsgNotify(true);
		mOptions.setIcon(R.mipmap.ic_launcher);
		mOptions.setSilenceEnable(true);
		mOptions.setSilenceTime(23, 0, 8 ,0);
		mOptions.enableShake(true);
		mOptions.enableSound(true);
	}

	@Override
	public void onConnect() {
	}
	private static final int times = 10;
	private static int curTimes = 0;
	private static long reConnectTime = 60*1000L;
	/**
	 * Created during class initialization, so the class must first load on a thread with a Looper,
	 * such as the main thread.
	 */
	private static Handler selfHandler=new Handler();
	/**
	 * curTimes goes from 1 to 9 through init and stops at 10, so at most nine reconnect rounds
	 * run; removeCallbacks first drops any extra copy queued by getInstance, so one round runs per
	 * period.
	 */
	private static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try{
				selfHandler.removeCallbacks(runnable);
				curTimes++;
				if(curTimes<times){
					init();
					selfHandler.postDelayed(this,reConnectTime );
				}
			}catch (Exception e) {
				System.out.println("exception "+e);
			}
		}
	};
	@Override
	public void onDisconnect(ECError error) {
	}
	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		// Stored on the singleton so loginIM can skip logging in again while the state is
		// CONNECT_SUCCESS.
		getInstance().mConnect = state;
		// Success sets curTimes to times, so the reconnect runnable stops at its next run; failure
		// code 175004 sends the user through ActivityUtil.reLogin.
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			if (error.errorCode == 175004) {
				ActivityUtil.reLogin();

			} else if (error.errorCode == 170012) {
			}
		} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			/**
			 * 连接成功取消重连
			 */
			curTimes=times;
		}
	}

	public static void loginIM() {

		// Exceptions are swallowed, leaving later attempts to the reconnect runnable.
		try{
			if(!ECDevice.isInitialized()) {
				init();
			} else {
				if(mInitParams == null) {
					mInitParams = ECInitParams.createParams();
				}
				// Reused across calls but reset first, so values from a previous login do not
				// carry over.
				mInitParams.reset();
				String userId = ConfigPreferences.getInstance( mContext).getUserId();
				mInitParams.setUserid(userId);
				mInitParams.setAppKey("YOUR_APP_KEY");
				mInitParams.setToken("YOUR_APP_TOKEN");
				mInitParams.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
				mInitParams.setPwd("");
				mInitParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);

				PersonInfo person = new PersonInfo();
				person.setNickName(ConfigPreferences.getInstance(mContext).getName());
				ECDevice.setPersonInfo(person, new ECChatManager.OnSetPersonInfoListener() {

					@Override
					public void onSetPersonInfoComplete(ECError error, int version) {
					}
				});

				// Person info is sent before this check, so it is updated even when no login
				// follows.
				if(mInitParams.validate() && getInstance().mConnect != ECDevice.ECConnectState.CONNECT_SUCCESS) {
					ECDevice.login(mInitParams);
				}
			}
		}catch (Exception e){
		}
	}
	/**
	 * 退出登录
	 */
	@Override
	public void onLogout() {
		if(mContext == null) {
			mContext = MyApplication.getInstance().getApplicationContext();
		}
		// Marks the connection failed before release, so a later loginIM is not blocked by a stale
		// CONNECT_SUCCESS.
		getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
		SDKCoreHelper.release();
		ConfigPreferences.getInstance(mContext).clearUserInfo();
		ActivityUtil.startLoginActivity(mContext);
	}

	/**
	 * 退出登录
	 */
	public static void release() {
		if(mInitParams != null && mInitParams.getInitParams() != null){
			mInitParams.getInitParams().clear();
		}
		mInitParams = null;
		// getInstance creates a helper if none exists, so this always ends with no
		// IMChattingHelper singleton.
		IMChattingHelper.getInstance().destroy();
	}

	public static class SoftUpdate {
		public String version;
		public String desc;
		public boolean force;

		public SoftUpdate(String version, String desc, boolean force) {
			this.version = version;
			this.force = force;
			this.desc = desc;
		}
	}
	public static ECChatManager getECChatManager() {
		return ECDevice.getECChatManager();
	}

	/**
	 * Reports only whether the SDK is initialized.
	 */
	public static boolean isUIShowing(){
		return ECDevice.isInitialized();
	}
}
