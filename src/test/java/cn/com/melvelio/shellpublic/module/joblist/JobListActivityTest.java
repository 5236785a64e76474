/*
 * Covers the job lists behind the home tiles. The practice and long-term lists must show only
 * their own jobs and open a web page detail. The nearby list is ordered by distance from a GPS fix
 * fed in through Robolectric's shadow LocationManager, each fix built by at. Other tests check
 * that location updates stop and resume with the main screen's lifecycle, that a missing
 * permission triggers a request while jobs still load, and that a failed load stops the spinner.
 */
package cn.com.melvelio.shellpublic.module.joblist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.LocationUtil;

/** The job lists behind the home tiles. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class JobListActivityTest extends AppTestCase {

    @Test
    public void practiceAndLongTermTilesListTheirJobsAndOpenTheDetail() {
        MainActivity main = startMain();
        main.findViewById(R.id.praticeLayout).performClick();
        JobListActivity practice = startNext(JobListActivity.class);
        waitUntil(() -> shown(practice).contains("软件公司测试实习生"));
        String list = shown(practice);
        assertTrue(list, list.contains("实习兼职") && list.contains("教育机构前台实习"));
        // Each list must also leave out a job that another list shows, so a tile that lists the
        // whole pool fails.
        assertFalse(list, list.contains("超市饮料促销员"));

        clickRow(practice, "软件公司测试实习生");
        Intent detail = nextStarted();
        assertEquals(WebPageActivity.class.getName(), detail.getComponent().getClassName());
        // Only the prefix is compared because the detail address continues with a query after the
        // job id j7.
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").startsWith("https://5000.app.example/jobs/jobDetail/j7?"));

        main.findViewById(R.id.longLayout).performClick();
        JobListActivity longTerm = startNext(JobListActivity.class);
        waitUntil(() -> shown(longTerm).contains("初中数学家教"));
        list = shown(longTerm);
        assertTrue(list, list.contains("长期兼职") && list.contains("奶茶店店员"));
        assertFalse(list, list.contains("展会礼仪"));
    }

    /**
     * Builds a fix stamped with the current time on both the wall clock and the elapsed-realtime
     * clock, so the fix carries the same age on either clock.
     */
    private static Location at(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return here;
    }

    @Test
    public void nearbyTileListsTheClosestJobFirstWithItsDistance() {
        // The permission is granted before the main screen starts, so it is already held when
        // location is first requested.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        MainActivity main = startMain();
        // The user stands at the exhibition job (展会礼仪, 湖里区).
        shadowOf(manager).simulateLocation(at(24.501, 118.182));
        // Gives the simulated fix time to be delivered before the nearby tile is tapped.
        idleFor(100);

        main.findViewById(R.id.nearLayout).performClick();
        JobListActivity near = startNext(JobListActivity.class);
        waitUntil(() -> shown(near).contains("展会礼仪"));
        String list = shown(near);
        assertTrue(list, list.contains("附近兼职"));
        // The closer job must come first: the exhibition job sits at the fix, so it precedes the
        // software job.
        assertTrue(list, list.indexOf("展会礼仪") < list.indexOf("软件公司测试实习生"));
        // The district name is followed by the distance, and since the fix equals the job's spot
        // the distance reads "0.0m".
        assertTrue(list, list.contains("湖里区0.0m"));

        // Moved to the parcel job (快递分拣员, 集美区), the user asks to locate again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The main looper was first advanced eleven seconds, so this second fix comes well after
        // the first one.
        shadowOf(manager).simulateLocation(at(24.601, 118.065));
        idleFor(100);
        near.findViewById(R.id.reLocationLayout).performClick();
        // The list is read again on each check, and the wait ends only once the parcel job is
        // listed above the exhibition job.
        waitUntil(() -> shown(near).indexOf("快递分拣员") < shown(near).indexOf("展会礼仪"));
        assertTrue(shown(near).contains("集美区0.0m"));
    }

    @Test
    public void locationStopsWhileTheAppIsInTheBackgroundAndNearbyHasDistancesOnReturn() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // setup() runs create, start and resume, and the controller is kept so the lifecycle can
        // then be driven step by step.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        LocationUtil location = LocationUtil.getInstance(app());
        // While the main screen is resumed, the shared LocationUtil instance must be registered as
        // a listener with the location manager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(location));
        // Home key: the app's only screen stops.
        start.pause().stop();
        // Once the only screen has stopped, the instance must no longer be registered.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(location));

        // Going back to the foreground must register the instance again, or the nearby list below
        // would get no distance.
        start.restart().resume();
        shadowOf(manager).simulateLocation(at(24.501, 118.182));
        idleFor(100);
        start.get().findViewById(R.id.nearLayout).performClick();
        JobListActivity near = startNext(JobListActivity.class);
        waitUntil(() -> shown(near).contains("湖里区0.0m"));
    }

    @Test
    public void nearbyWithoutLocationPermissionAsksForItAndStillLists() {
        startMain().findViewById(R.id.nearLayout).performClick();
        JobListActivity near = startNext(JobListActivity.class);
        // Without the permission, the next intent started is the system permission request, yet
        // the list must still load.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        waitUntil(() -> shown(near).contains("展会礼仪"));
    }

    @Test
    public void aListThatFailsToLoadStopsItsSpinner() {
        MainActivity main = startMain();
        server.stop();
        try {
            main.findViewById(R.id.praticeLayout).performClick();
            JobListActivity practice = startNext(JobListActivity.class);
            waitUntil(() -> shown(practice).contains("网络不给力，请检查网络后重试"));
            // The error text is already shown at this point, so the spinner must have stopped by
            // then, not merely stop later.
            assertFalse(((SwipeRefreshLayout) practice.findViewById(R.id.refreshLayout)).isRefreshing());
        } finally {
            // Restarts the backend for the following tests, whatever the outcome.
            server = BackendServer.start();
        }
    }
}
