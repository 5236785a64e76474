/*
 * Starts up the whole process: it stores the running application and its context in static fields,
 * then sets up crash reporting, analytics, Glide's view tag, maps, location, QR scanning, the
 * database and push. It also fires two server requests, startup and company info. A lifecycle
 * callback counts started activities so that entering the foreground restarts location updates and
 * going to the background stops them. Callers can also push activities onto a stack, pop them off,
 * or close one by class.
 */
package cn.com.melvelio.shellpublic.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.melvelio.shellpublic.db.DbCore;
import cn.com.melvelio.shellpublic.module.common.CommonPresenterImpl;
import cn.com.melvelio.shellpublic.util.JPushUtil;
import cn.com.melvelio.shellpublic.util.LocationUtil;
import cn.com.melvelio.shellpublic.util.MsgConfig;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.melvelio.shellpublic.R;

import java.util.Stack;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate; if getInstance is called before that, it builds a plain instance with
	 * new.
	 */
	private static MyApplication instance;
	private static Context mContext;
	/**
	 * Created lazily by the first pushActivity, so popActivity and finishActivity treat a null
	 * stack as empty.
	 */
	private Stack<Activity> activityStack;
	/** Activities of the app between onStart and onStop; the app is in the foreground while any is. */
	private int startedActivities;

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// A VmPolicy built with no detections enabled replaces whatever VM policy was in force.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

		mContext = getApplicationContext();

		//腾讯错误日志
		UMConfigure.init(this,1,"");
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", false);
		// 设置一个id作为Glide的tag
		ViewTarget.setTagId(R.id.tag_glide);

		// 初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        // 初始化定位工具
        LocationUtil.getInstance(mContext).initLocation();
        //初始化二维码工具
        ZXingLibrary.initDisplayOpinion(this);
		//初始化数据库工具
        DbCore.init(this);
        //是否开启查询语句输出log
        DbCore.enableQueryBuilderLog();
		//初始化极光推送
        initJPush();
        //启动接口
        new CommonPresenterImpl(mContext).startUp();
		//获取公司信息
		new CommonPresenterImpl(mContext).getMyCompany();
		//前后台切换
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Moving between screens starts the new activity before the old one stops, so the
				// count goes 1 to 2 to 1 and only the first start (0 to 1) counts as entering the
				// foreground.
				if (startedActivities++ == 0) {
					enterForeground();
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Zero is reached only when the last started activity stops, for example after
				// pressing Home, and that triggers the background handling.
				if (--startedActivities == 0) {
					enterBackground();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});

	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化分包
        MultiDex.install(this);
    }


    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
		return mContext;
	}

	public void enterForeground() {
        Log.i("-------------------->", "进入前台");
        // Location is only gathered while the app is visible; enterBackground stops it through the
        // same shared LocationUtil.
        LocationUtil.getInstance(mContext).restart();
	}

	public void enterBackground() {
        Log.i("-------------------->", "进入后台");
		LocationUtil.getInstance(mContext).stop();
	}

	public void destroyBackground() {
        Log.i("-------------------->", "销毁后台");
	}

	/**
	 * 出栈Activity
	 */
	public void popActivity(Activity activity) {
		// Removes the activity by equality; if it was never pushed, nothing changes.
		if (activityStack != null && activityStack.size() > 0 && activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 根据Activity关闭Activity
	 */
	public void finishActivity(Class<?> acty) {
		if (activityStack == null || activityStack.size() < 1) {
			return;
		}
		Activity activity = null;
		// A Stack iterates from the oldest entry, so when several instances of the class are
		// stacked, only the earliest pushed one is closed.
		for (Activity current : activityStack) {
			if (current.getClass().equals(acty)) {
				activity = current;
				break;
			}
		}
		if (activity != null) {
			popActivity(activity);
			// The activity is popped before finish so the stack never keeps a reference to a
			// finishing activity.
			activity.finish();
		}
	}

	/**
	 * 入栈activity
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// The contains check keeps each activity in the stack at most once, so a single remove in
		// popActivity takes it out completely.
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}

	}

	/**
	 * 初始化极光推送
	 */
	private void initJPush(){
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// The stored push switch decides on every launch whether push is resumed or stopped.
		if (MsgConfig.getInstance(mContext).getSwitch()){
			JPushInterface.resumePush(mContext);
		}else{
			JPushInterface.stopPush(mContext);
		}
		// The silence period is applied only when it is enabled; nothing here clears one when it
		// is disabled.
		if (MsgConfig.getInstance(mContext).getSilenceTime()){
			JPushUtil.setSilenceTime(mContext);
		}
		boolean vibrateSwitch = MsgConfig.getInstance(mContext).getVibrateSwitch();
		boolean soundSwitch = MsgConfig.getInstance(mContext).getSoundSwitch();
		// Sound and vibration are applied from the stored settings each time the app starts.
		JPushUtil.setSoundAndVibrate(mContext,soundSwitch,vibrateSwitch);
	}


}
