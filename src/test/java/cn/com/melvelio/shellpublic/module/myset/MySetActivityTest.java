/*
 * Tests the job preferences screen opened from Home. Saved choices change which jobs Home
 * recommends, tapping save before the user's saved choices load does nothing, and choosing every
 * option of a group is stored as no restriction while the types stop at five. Each test checks the
 * stored values by calling getUserFavorite on the backend.
 */
package cn.com.melvelio.shellpublic.module.myset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.JobTypeConfig;

/** The job preferences, which pick the home recommendations. */
@Config(qualifiers = "w360dp-h1600dp")
public class MySetActivityTest extends AppTestCase {

    private MySetActivity open(MainActivity main) {
        // The screen's options come from the job type config, so the config must hold its types
        // before the screen opens.
        waitUntil(() -> JobTypeConfig.getInstance(app()).getType().contains("家教"));
        main.findViewById(R.id.mysetTv).performClick();
        MySetActivity screen = startNext(MySetActivity.class);
        waitUntil(() -> shown(screen).contains("寒暑假") && shown(screen).contains("长期兼职"));
        // the user's saved choices have arrived (服务员 is one of them)
        waitUntil(() -> {
            shown(screen);
            TextView saved = textView(screen.findViewById(R.id.typeRV), "服务员");
            // A saved choice is marked by the textcolor_ff7d00 colour, so the wait ends only when
            // that colour shows.
            return saved != null && saved.getCurrentTextColor() == app().getResources().getColor(R.color.textcolor_ff7d00);
        });
        return screen;
    }

    private static void tap(MySetActivity screen, int grid, String label) {
        textView(screen.findViewById(grid), label).performClick();
    }

    private JSONObject saved() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("cityCode", "350200");
        return server.call("/parttime/favorite/getUserFavorite", body).getJSONObject("data");
    }

    @Test
    public void savedPreferencesChangeTheRecommendations() {
        login();
        MainActivity main = startMain();
        waitUntil(() -> shown(main).contains("餐厅周末服务员"));
        assertFalse(shown(main).contains("教育机构前台实习"));
        // The districts to choose from are those of the default city, before any is chosen.
        MySetActivity screen = open(main);
        // 服务员 is already saved, so this tap deselects it, which is why the stored types below are
        // 1|2.
        tap(screen, R.id.typeRV, "服务员");
        tap(screen, R.id.typeRV, "实习");
        tap(screen, R.id.areaRV, "思明区");
        screen.findViewById(R.id.saveTv).performClick();
        waitUntil(() -> "保存成功".equals(latestToast()));
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("1|2", saved().getString("partJobType"));
        assertEquals("350203", saved().getString("workArea"));

        // Home reloads its recommendations from the new preferences without being told to.
        waitUntil(() -> shown(main).contains("教育机构前台实习"));
        assertTrue(shown(main).contains("超市饮料促销员"));
        assertFalse(shown(main).contains("餐厅周末服务员"));
        assertFalse(shown(main).contains("软件公司测试实习生"));
    }

    @Test
    public void saveBeforeTheSavedChoicesArriveDoesNothing() {
        login();
        MainActivity main = startMain();
        waitUntil(() -> JobTypeConfig.getInstance(app()).getType().contains("家教"));
        server.stop();
        try {
            main.findViewById(R.id.mysetTv).performClick();
            MySetActivity screen = startNext(MySetActivity.class);
            // With the server stopped the saved choices never arrive, so the save tap must leave
            // the screen open.
            idleFor(300);
            screen.findViewById(R.id.saveTv).performClick();
            assertFalse(screen.isFinishing());
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void choosingEveryOptionMeansAnyAndTypesStopAtFive() {
        login();
        MySetActivity screen = open(startMain());
        tap(screen, R.id.timeRV, "工作日");
        tap(screen, R.id.timeRV, "周末");
        tap(screen, R.id.timeRV, "寒暑假");
        tap(screen, R.id.jobtypeRV, "长期兼职");
        for (String type : new String[]{"实习", "家教", "派单", "其他"}) {
            tap(screen, R.id.typeRV, type);
        }
        screen.findViewById(R.id.saveTv).performClick();
        waitUntil(() -> "保存成功".equals(latestToast()));
        // Choosing all three work times is stored as an empty workTime, meaning no restriction.
        assertEquals("", saved().getString("workTime"));
        assertEquals("2", saved().getString("partTimeType"));
        // The already saved type plus the four taps make five, stored in this order.
        assertEquals("1|4|2|3|5", saved().getString("partJobType"));
    }
}
