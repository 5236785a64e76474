/*
 * Small app-level helpers that read from the Android framework: the app's version name from
 * PackageManager, a market intent for this package, and a scan of the running-services list. The
 * methods share no state, and each takes the Context it needs.
 */
package cn.com.melvelio.commonlibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import cn.com.melvelio.commonlibrary.R;

/**
 * 系统/应用信息工具类
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * versionName of this app, or "" if the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 asks only for the basic PackageInfo; a null versionName is also turned into
            // "", so callers always get a string.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens this app's page in an installed app market; a toast tells the user when there is none.
     */
    public static void toAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // because there is no calling task to add it to.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.systemutil_no_market), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether a service with this fully qualified class name is running.
     */
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, so no size limit can cut off the match; the name
        // comparison is exact and case-sensitive.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
