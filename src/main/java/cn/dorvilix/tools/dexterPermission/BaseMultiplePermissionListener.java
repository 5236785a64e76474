/*
 * Adapts Dexter's multi-permission callback to a PermissionUIListener. Each checked report is
 * split into one call per granted permission and one per denied permission. A rationale request
 * passes on only its token.
 */
package cn.dorvilix.tools.dexterPermission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter listener that reports each granted and each denied permission to a PermissionUIListener
 * and hands the rationale token over to it.
 */
public class BaseMultiplePermissionListener implements MultiplePermissionsListener {

    private final PermissionUIListener uiListener;

    public BaseMultiplePermissionListener(PermissionUIListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Every granted name is reported before any denied one, in the order the report lists
        // them.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            uiListener.showPermissionGranted(response.getPermissionName());
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            // The permanent flag lets the screen tell a denial it may ask about again from one
            // that only system settings can change.
            uiListener.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The permission list is dropped. The listener must call continue or cancel on the token,
        // because Dexter holds the request until one of them is called.
        uiListener.showPermissionRationale(token);
    }
}
