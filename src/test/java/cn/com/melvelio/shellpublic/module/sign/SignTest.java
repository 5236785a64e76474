/*
 * Covers signing in to a hired job from My jobs and reading its sign records, against the backend
 * held in the shared server field. Scans are fed a generated QR picture whose path is set
 * statically on CameraManager. Typed codes are entered through codeEdit. Each sign-in is checked
 * by its toast, by the screen closing and by signs(), which asks the server directly. Delayed
 * rescans are driven by moving the main looper's clock by set amounts.
 */
package cn.com.melvelio.shellpublic.module.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;
import com.uuzuche.lib_zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Signing in to a job (QR scan, typed code) and its sign records, from My jobs on the Mine tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest extends AppTestCase {

    /** Seed job j1 (sign code 100001, 5 sign-ins), which the account is hired for. */
    static final String J1 = "超市饮料促销员";

    /**
     * Set by openMyJobs and read by the row helpers, so any test that reads rows opens My jobs
     * first.
     */
    private MyJobActivity myJobs;

    /**
     * setPicture is static, so clearing it after each test keeps one test's code from reaching the
     * next test's scanner.
     */
    @After
    public void lensCovered() {
        CameraManager.setPicture(null);
    }

    @Test
    public void scanningTheJobsQrCodeSignsInAndTheRecordAppears() {
        CameraManager.setPicture(qrPicture("{\"module\":\"sign_in\",\"signCode\":\"100001\"}").getPath());
        SignActivity sign = openSign();
        // Code 100001 belongs to j1, so a good scan finishes the screen and My jobs then counts 1
        // of j1's 5 sign-ins.
        waitUntil(sign::isFinishing);
        assertEquals("签到成功", latestToast());
        // The count is polled because rowText gives null until the row and its view are shown.
        waitUntil(() -> "1/5".equals(rowText(myJobs, J1, R.id.signCountTv)));
        rowShowing(myJobs, J1).findViewById(R.id.signRecordTv).performClick();
        SignRecordActivity records = startNext(SignRecordActivity.class);
        waitUntil(() -> shown(records).contains("已签到"));
    }

    @Test
    public void aCodeThatReadsAsNothingScansAgainAfterThreeSeconds() {
        // An empty payload gives the scan-error toast, after which a valid code is put in front of
        // the camera.
        CameraManager.setPicture(qrPicture("").getPath());
        SignActivity sign = openSign();
        waitUntil(() -> app().getString(R.string.toast_scanerror).equals(latestToast()));
        CameraManager.setPicture(qrPicture("{\"module\":\"sign_in\",\"signCode\":\"100001\"}").getPath());
        // Moving the main looper on by 3000 ms releases the delayed rescan, which now reads the
        // valid code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitUntil(sign::isFinishing);
        assertEquals("签到成功", latestToast());
    }

    @Test
    public void aCodeOfAJobNotHiredForShowsTheServersMessageAndScansAgain() {
        CameraManager.setPicture(qrPicture("{\"module\":\"sign_in\",\"signCode\":\"100002\"}").getPath());
        SignActivity sign = openSign();
        waitUntil(() -> "您未被录用该兼职，不能签到".equals(latestToast()));
        CameraManager.setPicture(qrPicture("{\"module\":\"sign_in\",\"signCode\":\"100001\"}").getPath());
        // The looper is moved 2900 ms, under three seconds, and the screen must still be open
        // after idleFor; only the further 200 ms, 3100 ms in all, lets the rescan sign in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        idleFor(300);
        assertFalse(sign.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(sign::isFinishing);
        // The single j1 record is the one from the rescan; the refused code added none.
        assertEquals(1, signs("j1").size());
    }

    @Test
    public void theRecordsOfAFinishedJobListItsSignInsNewestFirst() {
        openMyJobs();
        rowShowing(myJobs, "商场活动派单员").findViewById(R.id.signRecordTv).performClick();
        SignRecordActivity records = startNext(SignRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // The awaited state is the first expected row, so the list has data before its children
        // are read.
        waitUntil(() -> shown(records).contains("补签到"));
        List<String> states = new ArrayList<>();
        // Only attached child views are visited, so all three records must fit on screen; children
        // without a statusTv are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.statusTv);
            if (state != null) {
                states.add(state.getText().toString());
            }
        }
        // The finished job 商场活动派单员 is expected to list exactly three records in this order.
        assertEquals(Arrays.asList("补签到", "已签到", "已签到"), states);
    }

    @Test
    public void typingTheSignCodeSignsInWithTheLocation() {
        // Location permission and a simulated GPS fix are in place before the sign screen opens,
        // so the sign-in can send a position.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.4800);
        here.setLongitude(118.0900);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SignActivity sign = openSign();

        sign.findViewById(R.id.codeTv).performClick();
        // The tap on codeTv brings up code entry, and the short idle comes before codeEdit is
        // filled.
        idleFor(100);
        ((EditText) sign.findViewById(R.id.codeEdit)).setText("100001");
        // Setting the six-digit text with no button press is enough to submit it.
        waitUntil(sign::isFinishing);
        assertEquals("签到成功", latestToast());
        JSONObject record = signs("j1").getJSONObject(0);
        assertEquals(1, record.getIntValue("signState"));
        // The server derives a distance from the sent position; it must be above 0 and below 200,
        // so the simulated point is near j1's place but not on it.
        assertEquals(true, record.getIntValue("distance") > 0 && record.getIntValue("distance") < 200);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() {
        SignActivity sign = openSign();
        sign.findViewById(R.id.codeTv).performClick();
        idleFor(100);
        ((EditText) sign.findViewById(R.id.codeEdit)).setText("999999");
        // 999999 matches no job, so the server's message shows, the screen stays open and j1 gains
        // no record.
        waitUntil(() -> "签到码无效".equals(latestToast()));
        assertFalse(sign.isFinishing());
        assertEquals(0, signs("j1").size());
    }

    @Test
    public void aCodeTypedJustBeforeLeavingStillSignsIn() {
        openMyJobs();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        rowShowing(myJobs, J1).findViewById(R.id.signTv).performClick();
        // The activity is built through a controller, not startNext, so the test itself can pause,
        // stop and destroy it right after typing.
        ActivityController<SignActivity> sign = Robolectric.buildActivity(SignActivity.class, nextStarted()).setup();
        sign.get().findViewById(R.id.codeTv).performClick();
        idleFor(100);
        ((EditText) sign.get().findViewById(R.id.codeEdit)).setText("100001");
        // Destroying the screen before the reply arrives checks that the request already sent
        // still completes and its toast still shows.
        sign.pause().stop().destroy();
        waitUntil(() -> "签到成功".equals(latestToast()));
    }

    @Test
    public void aFailedReloadOfTheRecordsStopsTheSpinner() {
        openMyJobs();
        rowShowing(myJobs, J1).findViewById(R.id.signRecordTv).performClick();
        // With the server stopped, the records screen's first load fails and offers a reload; the
        // finally block starts a new server in the shared field for later tests.
        server.stop();
        try {
            SignRecordActivity records = startNext(SignRecordActivity.class);
            waitUntil(() -> shown(records).contains("重新加载"));
            textView(records.getWindow().getDecorView(), "重新加载").performClick();
            SwipeRefreshLayout refresh = records.findViewById(R.id.refreshLayout);
            // The spinner must be on right after the tap and go off once the retry fails too,
            // since the server is still down.
            assertTrue(refresh.isRefreshing());
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            server = BackendServer.start();
        }
    }

    // ---- helpers ----

    private void openMyJobs() {
        // Logs in, opens My jobs through the Mine tab, keeps it in myJobs and waits until j1's
        // name is shown on its row.
        login();
        Activity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        idleFor(100);
        main.findViewById(R.id.mineMyjobLayout).performClick();
        myJobs = startNext(MyJobActivity.class);
        // Waiting on the name means later row lookups find j1 on screen.
        waitUntil(() -> rowText(myJobs, J1, R.id.nameTv) != null);
    }

    /** Taps "sign in" on job j1's row of My jobs. */
    private SignActivity openSign() {
        openMyJobs();
        // Camera permission is granted before the tap, so no permission request comes between
        // opening and scanning.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        rowShowing(myJobs, J1).findViewById(R.id.signTv).performClick();
        return startNext(SignActivity.class);
    }

    /**
     * Reads the job's sign records straight from the server with the app's stored token, so the
     * checks see the server's state; the list is under data.list in the reply.
     */
    private JSONArray signs(String jobId) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("parttimeId", jobId);
        return server.call("/parttime/sign/pub/getSigns", body).getJSONObject("data").getJSONArray("list");
    }

    /** The text of the view of the row showing the job's name, or null while it is not on screen. */
    static String rowText(Activity activity, String job, int id) {
        // The window is searched for the job name first, so rowShowing is never asked for a row
        // that is not there.
        if (textView(activity.getWindow().getDecorView(), job) == null) {
            return null;
        }
        TextView view = rowShowing(activity, job).findViewById(id);
        return view.isShown() ? view.getText().toString() : null;
    }
}
