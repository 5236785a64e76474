/*
 * Drives the scanner opened from Home's scan button and feeds it QR pictures through
 * CameraManager.setPicture in place of a live camera. A hire code finishes the screen and the
 * server then lists the job as hired. An unknown code shows the server's message, and the scanner
 * reads again after a three-second pause. Native graphics mode makes the generated QR pictures
 * real drawn pixels.
 */
package cn.com.melvelio.shellpublic.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;
import com.uuzuche.lib_zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** The general scanner, opened from Home's scan button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestCase {

    @After
    public void lensCovered() {
        // The picture is static, so it is cleared after each test to keep a code from reaching the
        // next scanner.
        CameraManager.setPicture(null);
    }

    private ScanActivity openScanner(String code) {
        login();
        MainActivity main = startMain();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scanIv).performClick();
        // The picture is set after the scan tap and before startNext takes the scanner screen.
        CameraManager.setPicture(qrPicture(code).getPath());
        return startNext(ScanActivity.class);
    }

    @Test
    public void anOnSiteHireCodeHiresAndCloses() {
        ScanActivity scan = openScanner("{\"module\":\"scene_hire\",\"jobId\":\"j5\"}");
        waitUntil(scan::isFinishing);
        assertEquals("现场录用成功：教育机构前台实习", latestToast());
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        // Status "3" asks for hired jobs, and the scanned job must be among them.
        body.put("status", "3");
        String hired = server.call("/parttime/relation/getJobList", body).getJSONObject("data").getString("list");
        assertEquals(true, hired.contains("\"jobId\":\"j5\""));
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndScansAgainAfterThreeSeconds() {
        ScanActivity scan = openScanner("{\"module\":\"coupon\"}");
        waitUntil(() -> "无法识别的二维码".equals(latestToast()));
        // The next picture is swapped in during the pause, so the rescan reads the sign-in code.
        CameraManager.setPicture(qrPicture("{\"module\":\"sign_in\",\"signCode\":\"100001\"}").getPath());
        // 2.9 s of main-looper time stays under the three-second pause, so the screen is still
        // open. The further 200 ms passes it, and the rescan signs in and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        idleFor(300);
        assertFalse(scan.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(scan::isFinishing);
        assertEquals("签到成功", latestToast());
    }
}
