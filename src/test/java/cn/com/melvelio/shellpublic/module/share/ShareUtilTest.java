/*
 * Opens the share dialog from the settings screen and checks two of its platforms. QQ shares at
 * once: the dialog closes and a success toast follows. WeChat first requests permission to read
 * external storage and keeps the dialog open. Once that permission is granted, a second tap closes
 * the dialog and the success toast follows.
 */
package cn.com.melvelio.shellpublic.module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.setting.SettingActivity;

/** Sharing the app from the settings screen through the platforms of the share dialog. */
public class ShareUtilTest extends AppTestCase {

    /**
     * Same route as in SettingActivityTest: a new main screen, the Mine tab, then the settings
     * row.
     */
    private static SettingActivity settings() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        return startNext(SettingActivity.class);
    }

    @Test
    public void sharingThroughQQTellsTheResult() {
        settings().findViewById(R.id.shareLayout).performClick();
        Dialog dialog = dialogWith(R.id.qqLayout);
        dialog.findViewById(R.id.qqLayout).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> "分享成功".equals(latestToast()));
    }

    @Test
    public void wechatAsksForTheStoragePermissionFirst() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.shareLayout).performClick();
        Dialog dialog = dialogWith(R.id.wxLayout);
        dialog.findViewById(R.id.wxLayout).performClick();
        // The request is read from the activity's shadow; the array must hold exactly this one
        // permission, and the dialog still showing means nothing was shared yet.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        assertTrue(dialog.isShowing());

        // No result is delivered for the earlier request; the second tap simply finds the
        // permission already granted to the application.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.wxLayout).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> "分享成功".equals(latestToast()));
    }
}
