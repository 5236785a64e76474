/*
 * Tests the collected-jobs list reached from the Mine tab. It covers the error view and reload
 * when the backend is down, collecting a job on its web page and then deleting it here, and rows
 * for offline jobs that do not open. Collecting is driven by having the page send a buttonConfig
 * call to the native side. Each change is checked both on screen and through getMyCollected on the
 * server.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivityTest;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** My collected jobs. */
@Config(qualifiers = "w360dp-h1600dp")
public class MyCollectActivityTest extends AppTestCase {

    /**
     * Returns only once an already collected job shows, so callers get a loaded list.
     */
    private static MyCollectActivity open(MainActivity main) {
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineCollectLayout).performClick();
        MyCollectActivity screen = startNext(MyCollectActivity.class);
        waitUntil(() -> shown(screen).contains("教育机构前台实习"));
        return screen;
    }

    @Test
    public void withoutTheServerAnErrorShowsAndReloadBringsTheList() {
        login();
        MainActivity main = startMain();
        // With the backend stopped, the screen's first load fails and shows the error view.
        server.stop();
        try {
            main.findViewById(R.id.navigation_mine).performClick();
            main.findViewById(R.id.mineCollectLayout).performClick();
            MyCollectActivity screen = startNext(MyCollectActivity.class);
            waitUntil(() -> shown(screen).contains("网络不给力，请检查网络后重试"));
            // The failed load must also stop the refresh indicator.
            assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).isRefreshing());
            // the new server knows none of the old tokens: the user logs in again
            server = BackendServer.start();
            // The old token is kept so the wait below can tell when login has replaced it.
            String before = ConfigPreferences.getInstance(app()).getToken();
            login();
            waitUntil(() -> !before.equals(ConfigPreferences.getInstance(app()).getToken()));
            // Reload is tapped only after a fresh token exists, so the second load is accepted.
            textView(screen.getWindow().getDecorView(), "重新加载").performClick();
            waitUntil(() -> shown(screen).contains("教育机构前台实习"));
        } finally {
            // A fresh server is started whatever happened, so later tests have a running backend.
            server = BackendServer.start();
        }
    }

    private String collected() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        // Returns the data as JSON text, so tests can check that a job name is absent with a plain
        // contains.
        return server.call("/parttime/info/getMyCollected", body).getJSONObject("data").toJSONString();
    }

    @Test
    public void jobCollectedOnItsPageIsListedAndDeletedHere() throws Exception {
        login();
        MainActivity main = startMain();
        waitUntil(() -> shown(main).contains("超市饮料促销员"));
        clickRow(main, "超市饮料促销员");
        WebPageActivity page = startNext(WebPageActivity.class);
        WebPageActivityTest.pageSends(page, WebPageActivityTest.call("buttonConfig",
                "[{\"name\":\"collect\",\"value\":{\"id\":\"j1\",\"collected\":\"0\"}}]"));
        ImageView collect = page.findViewById(R.id.collectIv);
        collect.performClick();
        // The icon turns to the selected drawable once collecting has gone through.
        waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect_select);
        page.finish();

        MyCollectActivity screen = open(main);
        String list = shown(screen);
        // The job collected just now is listed above the one collected earlier.
        assertTrue(list, list.indexOf("超市饮料促销员") < list.indexOf("教育机构前台实习"));
        rowShowing(screen, "超市饮料促销员").findViewById(R.id.deleteTv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        waitUntil(() -> !shown(screen).contains("超市饮料促销员"));
        assertTrue(shown(screen).contains("教育机构前台实习"));
        assertFalse(collected().contains("超市饮料促销员"));
    }

    @Test
    public void offlineJobsStayShutAndUncollectingALiveOneOnItsPageDropsIt() throws Exception {
        login();
        MyCollectActivity screen = open(startMain());
        View offline = rowShowing(screen, "商场活动派单员");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.outlineTv).getVisibility());
        offline.findViewById(R.id.content).performClick();
        // Tapping an offline job's row starts no screen.
        assertNull(nextStarted());

        View live = rowShowing(screen, "教育机构前台实习");
        assertFalse(live.findViewById(R.id.outlineTv).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.content).performClick();
        WebPageActivity page = startNext(WebPageActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("jobs/jobDetail/j5?"));
        WebPageActivityTest.pageSends(page, WebPageActivityTest.call("buttonConfig",
                "[{\"name\":\"collect\",\"value\":{\"id\":\"j5\",\"collected\":\"1\",\"collectId\":\"c1\"}}]"));
        page.findViewById(R.id.collectIv).performClick();
        // The list screen underneath drops the row with no manual refresh.
        waitUntil(() -> !shown(screen).contains("教育机构前台实习"));
        assertFalse(collected().contains("教育机构前台实习"));
    }
}
