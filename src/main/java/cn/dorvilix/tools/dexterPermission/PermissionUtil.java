package cn.dorvilix.tools.dexterPermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

/**
 * Dexter helpers for the chat module (not the same as commonlibrary.util.PermissionUtil).
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * Explains why the permissions are needed. OK continues the request (the system dialog
     * follows); Cancel, back or a tap outside cancels it. Dexter waits until one of the two is
     * called.
     */
    public static void onPermissionRationaleShouldBeShown(Context context, final PermissionToken token, String msg) {
        // The token is answered exactly once: by OK, or by the cancel listener.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss, not cancel, so the cancel listener does not also cancel the
                        // request just continued.
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel fires the OnCancelListener below, so Cancel, back and a tap
                        // outside all reach cancelPermissionRequest by one path.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
}
