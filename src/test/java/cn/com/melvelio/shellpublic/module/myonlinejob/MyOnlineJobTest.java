/*
 * Tests the online-tasks tab of My jobs and the adapters that bind its rows. openMyTasks takes
 * task t4 through the backend before the screen loads, so the list holds a freshly taken task
 * beside a submitted one. The tests check each row's state and countdown text, the refresh
 * indicator on a failed reload, and that a row or holder bound again to a finished task keeps no
 * earlier countdown that could overwrite its text.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobDetailActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import de.greenrobot.event.EventBus;

/** My online tasks: the last tab of My jobs (Mine tab), each take with its state and time left. */
public class MyOnlineJobTest extends AppTestCase {

    /** Takes seed task t4 and opens the online tasks tab of My jobs. */
    private MyJobActivity openMyTasks() {
        login();
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("taskId", "t4");
        // The take is made on the server before the screen opens, so the list's first load already
        // includes it.
        server.call("/onlinetask/take/takeTask", body);

        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        // Lets the main looper run briefly after switching to Mine, before its My jobs entry is
        // tapped.
        idleFor(100);
        main.findViewById(R.id.mineMyjobLayout).performClick();
        MyJobActivity myJobs = startNext(MyJobActivity.class);
        TabLayout tabs = myJobs.findViewById(R.id.mTabLayout);
        // Tab index 4 must be the online tasks tab; the assertion catches a change in tab order.
        assertEquals("线上任务", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        waitUntil(() -> textView(myJobs.getWindow().getDecorView(), "体验新款记账应用") != null);
        return myJobs;
    }

    @Test
    public void takenTasksShowTheirStateAndTimeLeft() {
        MyJobActivity myJobs = openMyTasks();
        View taken = rowShowing(myJobs, "体验新款记账应用");
        assertEquals("未提交", text(taken, R.id.statusTv));
        // A task taken just now shows nearly its whole two-hour window; only the hour and minute
        // are fixed, because the seconds depend on when the row was bound.
        assertTrue(text(taken, R.id.descTv), text(taken, R.id.descTv).startsWith("提交剩余：01:59:"));
        View submitted = rowShowing(myJobs, "大学生消费习惯问卷");
        assertEquals("待审核", text(submitted, R.id.statusTv));
        assertEquals("审核剩余：1天0小时0分", text(submitted, R.id.descTv));

        taken.performClick();
        OnlineJobDetailActivity detail = startNext(OnlineJobDetailActivity.class);
        waitUntil(() -> "提交任务".equals(text(detail.getWindow().getDecorView(), R.id.getBtn)));
    }

    @Test
    public void aFailedReloadStopsTheRefreshIndicator() {
        MyJobActivity myJobs = openMyTasks();
        // The refresh layout is the row's grandparent, the parent of the RecyclerView.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rowShowing(myJobs, "体验新款记账应用").getParent().getParent();
        server.stop();
        try {
            // Posting UpdateOnlineJob makes the tab reload, which shows the indicator at once and
            // then fails against the stopped server.
            EventBus.getDefault().post(new PubEvent.UpdateOnlineJob());
            assertTrue(refresh.isRefreshing());
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            server = BackendServer.start();
        }
    }

    private static MyOnlineJobModel.OnlineJobItemModel take(String state) {
        // OnlineJobItemModel is an inner class, so it needs an enclosing MyOnlineJobModel
        // instance.
        MyOnlineJobModel.OnlineJobItemModel item = new MyOnlineJobModel().new OnlineJobItemModel();
        item.setTakeState(state);
        // Each item gets a one-hour submit countdown, 3,600,000 ms, whatever its state.
        item.setSubmitEndTimeCountDownMills(3600000);
        return item;
    }

    @Test
    public void aRowBoundAgainToAFinishedTaskShowsNoEarlierCountdown() {
        BaseViewHolder row = new BaseViewHolder(LayoutInflater.from(app()).inflate(R.layout.adapter_myonlinejob, null));
        MyOnlineJobAdapter adapter = new MyOnlineJobAdapter(app(), new ArrayList<>());
        // The first bind in state 1 can start a countdown; rebinding the same row in state 3 must
        // leave the finished text in place.
        adapter.convert(row, take("1"));
        adapter.convert(row, take("3"));
        // Advancing the main looper two seconds lets any callback left from the first bind run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app().getString(R.string.onlinejob_finish), text(row.itemView, R.id.descTv));
    }

    @Test
    public void aHolderBoundAgainToAFinishedTaskShowsNoEarlierCountdown() {
        // The same check runs through TestAdapter's onCreateViewHolder and onBindViewHolder path.
        TestAdapter adapter = new TestAdapter(app(), Arrays.asList(take("1"), take("3")));
        TestAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app().getString(R.string.onlinejob_finish), holder.descTv.getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
