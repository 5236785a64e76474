/*
 * Tests the My jobs screen, whose view pager holds one fragment per application status, against
 * the backend: cancelling, applying again and deleting an application, a refused cancel, a failed
 * pull-to-refresh, and the actions of hired rows. The helpers find each page's fragment by the tag
 * the fragment pager adapter gives it, and climb from a label up to its RecyclerView row.
 * serverStatus reads an application's status straight from the server, so each on-screen change
 * can be checked against the stored data.
 */
package cn.com.melvelio.shellpublic.module.myJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.sign.SignActivity;
import cn.com.melvelio.shellpublic.module.sign.SignRecordActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.dialogue.DialogueModel;

/** My applications, one tab per status, with the row actions. */
@Config(qualifiers = "w360dp-h1600dp")
public class MyJobActivityTest extends AppTestCase {

    /**
     * Opens My jobs the way a user does: log in, go to the Mine tab, then tap its My jobs entry.
     */
    private static MyJobActivity open() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineMyjobLayout).performClick();
        return startNext(MyJobActivity.class);
    }

    /** The list of a tab, once its rows have arrived. */
    private static View tab(MyJobActivity screen, int position, String shows) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds a tab's fragment by index without going through the adapter.
        String tag = "android:switcher:" + R.id.mViewPager + ":" + position;
        // The fragment is created lazily and its rows load asynchronously, so the wait needs both
        // the fragment and a view showing the expected text.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && textView(screen.getSupportFragmentManager().findFragmentByTag(tag).getView(), shows) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static View row(View tab, String name) {
        shown((android.app.Activity) tab.getContext());
        View view = textView(tab, name);
        assertNotNull("no row shows " + name, view);
        // Climbs from the matched label to the RecyclerView's direct child, which is the whole
        // row; the label must sit inside a RecyclerView or the climb runs past the view tree.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.statusTv)).getText().toString();
    }

    private String serverStatus(String rId) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        // The status is left empty and the page size set to 50, so the lookup scans one page of
        // the user's applications.
        body.put("status", "");
        body.put("pageSize", "50");
        for (Object o : server.call("/parttime/relation/getJobList", body).getJSONObject("data").getJSONArray("list")) {
            if (rId.equals(((JSONObject) o).getString("rId"))) {
                return ((JSONObject) o).getString("status");
            }
        }
        // null means the application no longer appears in the list, which the delete check below
        // relies on.
        return null;
    }

    @Test
    public void cancelledApplicationMovesToCancelledThenCanBeAppliedAgainOrDeleted() {
        MyJobActivity screen = open();
        View all = tab(screen, 0, "初中数学家教");
        // The pending tab is loaded before the cancel so the test can watch it drop the row
        // afterwards.
        View pending = tab(screen, 1, "初中数学家教");
        assertEquals("待录用", status(row(all, "初中数学家教")));
        row(all, "初中数学家教").findViewById(R.id.cancelTv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        waitUntil(() -> "已取消".equals(status(row(all, "初中数学家教"))));
        // the other status tabs follow
        waitUntil(() -> textView(pending, "初中数学家教") == null);
        // The server now stores status 2 for r2, the application just cancelled.
        assertEquals("2", serverStatus("r2"));
        View cancelled = row(all, "初中数学家教");
        // A cancelled row no longer offers cancelling.
        assertEquals(View.GONE, cancelled.findViewById(R.id.cancelTv).getVisibility());

        cancelled.findViewById(R.id.resignTv).performClick();
        // Applying again opens job j2's web page, with the job id in the url.
        Intent again = nextStarted();
        assertEquals(WebPageActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getStringExtra("url").contains("jobs/jobDetail/j2?"));

        cancelled.findViewById(R.id.deleteTv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        // Waiting for another job to still show proves the list reloaded rather than merely
        // emptied.
        waitUntil(() -> textView(all, "初中数学家教") == null && textView(all, "超市饮料促销员") != null);
        assertNull(serverStatus("r2"));
    }

    @Test
    public void cancellingASignedInJobIsRefusedWithTheServersReason() {
        View all = tab(open(), 0, "餐厅周末服务员");
        assertEquals("已签到", status(row(all, "餐厅周末服务员")));
        row(all, "餐厅周末服务员").findViewById(R.id.cancelTv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        waitUntil(() -> "当前状态不能取消报名".equals(latestToast()));
        // The refused cancel leaves r4 at status 6 on the server and the row's label unchanged.
        assertEquals("6", serverStatus("r4"));
        assertEquals("已签到", status(row(all, "餐厅周末服务员")));
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() {
        SwipeRefreshLayout refresh = tab(open(), 1, "初中数学家教").findViewById(R.id.refreshLayout);
        failedPullStopsTheSpinner(refresh);
    }

    @Test
    public void tabsListTheirStatusesAndHiredRowsOfferContactSignInAndRecords() {
        MyJobActivity screen = open();
        // Tab 1 lists the pending application but not the hired one.
        assertNull(textView(tab(screen, 1, "初中数学家教"), "超市饮料促销员"));
        View hired = tab(screen, 2, "超市饮料促销员");
        assertNotNull(textView(hired, "餐厅周末服务员"));
        assertNull(textView(hired, "初中数学家教"));
        assertNull(textView(hired, "展会礼仪"));
        assertNotNull(textView(tab(screen, 3, "商场活动派单员"), "商场活动派单员"));
        // Tab 4 is only checked to load with its expected task.
        assertNotNull(tab(screen, 4, "大学生消费习惯问卷"));

        View row = row(hired, "超市饮料促销员");
        row.findViewById(R.id.contactTv).performClick();
        Intent[] chat = new Intent[1];
        // The contact tap starts the chat asynchronously, so the intent is polled and kept in a
        // one-element array that the lambda can write to.
        waitUntil(() -> (chat[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("e2001", ((DialogueModel) chat[0].getSerializableExtra("dialogueModel")).getReceiveUserId());

        row.findViewById(R.id.signRecordTv).performClick();
        Intent records = nextStarted();
        assertEquals(SignRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("j1", records.getStringExtra("parttimeId"));

        row.findViewById(R.id.signTv).performClick();
        // Without the camera permission the first sign-in tap only requests it; once the
        // permission is granted, the same tap opens the sign-in screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        row.findViewById(R.id.signTv).performClick();
        assertEquals(SignActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
