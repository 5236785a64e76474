/*
 * Tests the online task list opened from Home's short-job tile, and a task's detail screen,
 * against the backend's four tasks T1 to T4. The list helpers open the screen, wait for all four
 * rows and read their names top down; the order tests compare these after switching to price sort
 * or filtering by type in the type dialog. The detail tests take a task, hit a task with none
 * left, try to take one logged out, and open the submission of a task already taken, reading the
 * stored take state through getTaskInfo. An adapter test checks that binding a step twice does not
 * add a second divider.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvelio.shellpublic.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.getdata.DictModel;
import cn.com.melvelio.shellpublic.module.onlinejobsubmit.OnlineJobSubmitActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** The online task list (type and sort) and a task's detail and taking it, from Home's short-job tile. */
public class OnlineJobTest extends AppTestCase {

    /**
     * The task names as each row's nameTv shows them, and the order lists below use them.
     */
    static final String T1 = "下载并注册购物应用", T2 = "大学生消费习惯问卷", T3 = "关注公众号并点赞文章", T4 = "体验新款记账应用";

    static OnlineJobActivity openTasks() {
        startMain().findViewById(R.id.shortLayout).performClick();
        OnlineJobActivity list = startNext(OnlineJobActivity.class);
        // Waits for exactly four rows, the number of tasks the backend holds.
        waitUntil(() -> names(list).size() == 4);
        return list;
    }

    static OnlineJobDetailActivity openTask(String name) {
        OnlineJobActivity list = openTasks();
        clickRow(list, name);
        OnlineJobDetailActivity detail = startNext(OnlineJobDetailActivity.class);
        waitUntil(() -> textView(detail.getWindow().getDecorView(), name) != null);
        return detail;
    }

    /** The task names of the list's rows, top down. */
    static List<String> names(OnlineJobActivity list) {
        shown(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so a row scrolled off screen is not listed, and
        // children without nameTv are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.nameTv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void tasksComeNewestFirstThenByPriceThenOfTheChosenTypesByPrice() {
        OnlineJobActivity list = openTasks();
        // The default order is newest first.
        assertEquals(Arrays.asList(T2, T4, T1, T3), names(list));

        list.findViewById(R.id.priceRBtn).performClick();
        // Price order puts T4 first and T3 last.
        waitUntil(() -> names(list).equals(Arrays.asList(T4, T1, T2, T3)));

        list.findViewById(R.id.typeLayout).performClick();
        Dialog types = dialogWith(R.id.typeRV);
        shown(list);
        textView(types.getWindow().getDecorView(), "问卷调查").performClick();
        textView(types.getWindow().getDecorView(), "下载注册").performClick();
        types.findViewById(R.id.commitBtn).performClick();
        // Committing closes the dialog at once, before the list reloads.
        assertFalse(types.isShowing());
        // the chosen types keep the price order
        waitUntil(() -> names(list).equals(Arrays.asList(T4, T1, T2)));
    }

    @Test
    public void theTypeDialogsPriceOptionClosesItAndSortsByPrice() {
        OnlineJobActivity list = openTasks();
        list.findViewById(R.id.typeLayout).performClick();
        // The dialog is found by view3, its price option, which the test then taps.
        Dialog types = dialogWith(R.id.view3);
        types.findViewById(R.id.view3).performClick();
        assertFalse(types.isShowing());
        assertTrue(((RadioButton) list.findViewById(R.id.priceRBtn)).isChecked());
        waitUntil(() -> names(list).equals(Arrays.asList(T4, T1, T2, T3)));
    }

    @Test
    public void takingATaskOpensItsSubmissionWithTheDeadline() {
        login();
        OnlineJobDetailActivity detail = openTask(T1);
        String screen = shown(detail);
        assertTrue(screen, screen.contains("￥3.0") && screen.contains("剩余57份") && screen.contains("设备要求：安卓手机")
                && screen.contains("提交时限：1小时"));
        Button take = detail.findViewById(R.id.getBtn);
        assertEquals("立即领取", take.getText().toString());

        take.performClick();
        // A successful take finishes the detail screen and then opens the submission.
        waitUntil(detail::isFinishing);
        OnlineJobSubmitActivity submit = startNext(OnlineJobSubmitActivity.class);
        String deadline = ((TextView) submit.findViewById(R.id.timeTv)).getText().toString();
        // The one-hour limit has just started, so the countdown reads 59 minutes and some seconds.
        assertTrue(deadline, deadline.startsWith("剩余提交时间：59分"));
        // The server now stores takeState 1 for t1.
        assertEquals("1", task("t1").getString("takeState"));
    }

    @Test
    public void aTaskWithNoneLeftShowsTheServersMessageAndStays() {
        login();
        OnlineJobDetailActivity detail = openTask(T3);
        detail.findViewById(R.id.getBtn).performClick();
        waitUntil(() -> "任务已被抢完".equals(latestToast()));
        // The refusal leaves the detail screen open and t3 untaken on the server.
        assertFalse(detail.isFinishing());
        assertEquals("0", task("t3").getString("takeState"));
    }

    @Test
    public void takingLoggedOutOpensTheLogin() {
        OnlineJobDetailActivity detail = openTask(T1);
        detail.findViewById(R.id.getBtn).performClick();
        startNext(LoginActivity.class);
    }

    @Test
    public void aTakenTaskOffersItsSubmissionWithTheTimeLeft() {
        login();
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("taskId", "t4");
        // Taking t4 through the server first makes its detail offer submission instead of taking.
        server.call("/onlinetask/take/takeTask", body);

        OnlineJobDetailActivity detail = openTask(T4);
        Button submit = detail.findViewById(R.id.getBtn);
        assertEquals("提交任务", submit.getText().toString());
        // A two-hour window that has just begun leaves 1 hour 59 minutes.
        assertTrue(shown(detail).contains("剩余提交时间：1小时59分"));
        submit.performClick();
        OnlineJobSubmitActivity screen = startNext(OnlineJobSubmitActivity.class);
        // The submission gets the take id the server stored for t4.
        assertEquals(task("t4").getString("takeId"), screen.getIntent().getStringExtra("takeId"));
        // Unlike a new take, opening the submission here keeps the detail screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void typesGivenBeforeTheDialogFirstShowsAreListedInIt() {
        OnlineJobActivity list = openTasks();
        // The dialog is built directly, so its types can be set before it first shows.
        OnlineJobTypeDialog dialog = new OnlineJobTypeDialog(list, R.style.JobDialogStyle);
        DictModel type = new DictModel();
        type.setLabel("问卷调查");
        dialog.setTypeData(Arrays.asList(type));
        dialog.show();
        shown(list);
        assertTrue(textView(dialog.getWindow().getDecorView(), "问卷调查") != null);
    }

    @Test
    public void aFailedReloadStopsTheRefreshIndicator() {
        OnlineJobActivity list = openTasks();
        SwipeRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        server.stop();
        try {
            // Switching to price sort starts a reload, which shows the indicator and then fails
            // against the stopped server.
            list.findViewById(R.id.priceRBtn).performClick();
            assertTrue(refresh.isRefreshing());
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void aStepBoundAgainKeepsOneDividerBetweenItsScreenshots() {
        OnlineJobDetailModel.Step step = new OnlineJobDetailModel.Step();
        // Two screenshot urls joined by | give the step two pictures, with one divider between
        // them.
        step.setScreenshot("http://image.app.example/a.png|http://image.app.example/b.png");
        OnlineJobStepAdapter adapter = new OnlineJobStepAdapter(app(), new ArrayList<>(Arrays.asList(step)));
        BaseViewHolder row = new BaseViewHolder(LayoutInflater.from(app()).inflate(R.layout.adapter_onlinejobstep, null));
        adapter.convert(row, step);
        // Binding the same step twice must not add another item decoration each time.
        adapter.convert(row, step);
        assertEquals(1, ((RecyclerView) row.getView(R.id.picRV)).getItemDecorationCount());
    }

    private JSONObject task(String taskId) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("taskId", taskId);
        // Returns the task's data, holding its takeState and takeId for the logged-in user.
        return server.call("/onlinetask/info/getTaskInfo", body).getJSONObject("data");
    }
}
