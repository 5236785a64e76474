/*
 * Checks and requests runtime permissions for a fixed set of location, phone-state and storage
 * permissions, and opens the app's system settings page. The checks depend on the OS version:
 * below API 23 every permission counts as granted and requests do nothing. requestNeedPermission
 * runs getIsPermission over the set and passes only the missing permissions to the Activity in one
 * request. The Context given to the constructor must be an Activity for the request and rationale
 * calls.
 */
package cn.com.melvelio.commonlibrary.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private Context context;

    private String coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION;
    private String finePermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String statePermission = Manifest.permission.READ_PHONE_STATE;
    private String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    private String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Field initializers run in declaration order, so the five permission strings above are
     * already set when this array is built.
     */
    private String[] permissinos = new String[]{coarsePermission, finePermission, statePermission, readPermission, writePermission};


    private int targetSdkVersion;

    public PermissionUtil(Context cont) {
        context = cont;
        targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * On API 23 and above, an app that targets 23 or higher is checked with
     * Context.checkSelfPermission, and an app with an older target falls back to the support
     * library's PermissionChecker.
     */
    @SuppressLint("NewApi")
    public boolean getIsPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            //低于23版本直接同意
            return true;
        }
    }

    /**
     * Returns true below API 23, where there is no runtime permission prompt.
     */
    @SuppressLint("NewApi")
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ((Activity) context).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Always uses request code 0, so the result arrives in the Activity's
     * onRequestPermissionsResult with that code. Below API 23 no request is made.
     */
    @SuppressLint("NewApi")
    public void requestPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(new String[]{permission}, 0);
        }
    }

    @SuppressLint("NewApi")
    public void requestPermission(String[] permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(permission, 0);
        }
    }

    /**
     * Makes no request at all when every permission in the set is already granted.
     */
    public void requestNeedPermission() {
        List<String> needPermission = new ArrayList<>();
        for (String permissionName : permissinos) {
            if (!getIsPermission(permissionName)) {
                needPermission.add(permissionName);
            }
        }
        if (needPermission.size() > 0) {
            requestPermission(needPermission.toArray(new String[needPermission.size()]));
        }
    }

    /**
     * Uses the Context passed in, not the stored one, to open the system details screen for this
     * package, where the user can grant permissions by hand.
     */
    public void toAppDetail(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
