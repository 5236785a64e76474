package cn.com.melvelio.shellpublic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.joblist.JobListActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.jpush.android.api.JPushInterface;

import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECDevice;

import de.greenrobot.event.EventBus;

/**
 * 界面跳转: every screen is opened through here. A context that is not an Activity (the
 * application context) gets FLAG_ACTIVITY_NEW_TASK.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    public static void startActivity(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity, such
        // as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the in-app browser on url.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /**
     * Opens the job list of a home tile: 1 practice jobs, 2 jobs near the user, 3 long-term jobs.
     */
    public static void startJobListActivity(Context context, int type) {
        Intent intent = new Intent(context, JobListActivity.class);
        intent.putExtra("type", type);
        // Other types get no "tittle" extra; the key is spelled "tittle" and the reader must use
        // the same spelling.
        if (type == 1) {
            intent.putExtra("tittle", context.getString(R.string.activityutil_joblist_title1));
        } else if (type == 2) {
            intent.putExtra("tittle", context.getString(R.string.activityutil_joblist_title2));
        } else if (type == 3) {
            intent.putExtra("tittle", context.getString(R.string.activityutil_joblist_title3));
        }
        startActivity(context, intent);
    }

    public static void startLoginActivity(Context context) {
        startActivity(context, LoginActivity.class);
    }

    /**
     * The login has expired (server code 10004, IM kicked off): the local steps of the settings'
     * logout (saved login, push alias, IM session, Logout event), then the login screen. Called
     * from network callbacks, so it uses the application context.
     */
    public static void reLogin() {
        Context context = MyApplication.getContext();
        // The saved login is cleared before the Logout event, so subscribers already see the
        // logged-out state.
        ConfigPreferences.getInstance(context).clearUserInfo();
        JPushInterface.deleteAlias(context, 0);
        // The IM session is logged out before the SDK is uninitialised.
        ECDevice.logout(null);
        ECDevice.unInitial();
        EventBus.getDefault().post(new PubEvent.Logout());
        // The application context is not an Activity, so startActivity adds NEW_TASK.
        startLoginActivity(context);
    }
}
