package cn.dorvilix.tools.dexterPermission;

import com.karumi.dexter.PermissionToken;

/**
 * What a screen does with the outcome of a Dexter permission request
 * (see BaseMultiplePermissionListener).
 */
public interface PermissionUIListener {

    void showPermissionGranted(String permissionName);

    void showPermissionDenied(String permissionName, boolean isPermanentlyDenied);

    /**
     * Must end with continuePermissionRequest or cancelPermissionRequest on the token;
     * PermissionUtil offers a dialog that does this.
     */
    void showPermissionRationale(PermissionToken token);
}
