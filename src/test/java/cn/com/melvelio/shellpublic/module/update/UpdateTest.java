/*
 * Publishes a version record on the test backend, starts the app and follows its update check. The
 * path runs through the dialog, a variant that cannot be dismissed, the download in UpdateService
 * and the installer intent that follows. runService builds the service with Robolectric from the
 * intent the app asked to start. It then waits for either the next started activity or a new
 * toast. Publishing 1.0.0 as both latest and minimum must open no dialog.
 */
package cn.com.melvelio.shellpublic.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.com.melvelio.shellpublic.AppTestCase;

/** The update check at the app's start, its dialog and the download service. */
public class UpdateTest extends AppTestCase {

    /**
     * The description and URL reach the dialog and the download; a minVersion of 2.0.0 makes the
     * dialog impossible to close, as the forced-update test shows.
     */
    private void publish(String lastVersion, String minVersion, String url) {
        JSONObject version = new JSONObject();
        version.put("lastVersion", lastVersion);
        version.put("minVersion", minVersion);
        version.put("publicDescription", "修复了签到定位");
        version.put("url", url);
        server.call("/operator/appVersion/publish", version);
    }

    /** Starts the app and waits for the update dialog the check opens. */
    private static Dialog updateDialog() {
        startMain();
        // Other dialogs may be open too, so only a showing one that holds updateBtn counts.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.updateBtn) != null));
        return dialogWith(R.id.updateBtn);
    }

    /** Runs the service the app started, as the system would, and returns what it opened next. */
    private static Intent runService(Intent started) {
        // The toast count is taken before the service runs so that any new toast, such as the
        // failure message, also ends the wait.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        // A one-element array lets the lambda keep the intent it polled; null comes back when a
        // toast ended the wait instead.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null || ShadowToast.shownToastCount() > toasts);
        return next[0];
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        publish("1.2.0", "1.0.0", "http://image.app.example/apk/app-1.2.0.apk");
        Dialog dialog = updateDialog();
        assertEquals("v1.2.0", ((TextView) dialog.findViewById(R.id.versionTv)).getText().toString());
        assertEquals("修复了签到定位", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        // With 1.0.0 as the minimum the update is optional, so the close icon shows.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.closeIv).getVisibility());
        dialog.findViewById(R.id.updateBtn).performClick();
        assertFalse(dialog.isShowing());

        // The app only asked for the service to start; runService then runs it.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Intent install = runService(started);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("app-1.2.0.apk", apk.getName());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // An APK is a zip archive, and zip files begin with the bytes P and K, so real archive
        // content was saved.
        assertEquals("PK", new String(bytes, 0, 2, "ISO-8859-1"));
    }

    @Test
    public void versionBelowTheMinimumCannotCloseTheDialog() {
        publish("2.0.0", "2.0.0", "http://image.app.example/apk/app-2.0.0.apk");
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.closeIv).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void failedDownloadIsToldAndNothingIsInstalled() {
        publish("1.2.0", "1.0.0", "http://image.app.example/apk/missing");
        updateDialog().findViewById(R.id.updateBtn).performClick();
        // A URL with no file behind it gives no installer intent, only the failure toast.
        assertNull(runService(shadowOf(app()).getNextStartedService()));
        assertEquals("新版本下载失败，请稍后重试", latestToast());
    }

    @Test
    public void currentVersionGetsNoDialog() {
        publish("1.0.0", "1.0.0", "http://image.app.example/apk/app-1.0.0.apk");
        startMain();
        // With no dialog to wait for, a fixed idle gives the check time to finish before its
        // absence is asserted.
        idleFor(1500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.updateBtn) != null));
    }
}
