package cn.com.melvelio.shellpublic.module.myonlinejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobDetailActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** F4 my online tasks: the last tab of My jobs (Mine tab), each take with its state and time left. */
public class MyOnlineJobTest extends AppTestCase {

    @Test
    public void takenTasksShowTheirStateAndTimeLeft() {
        login();
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("taskId", "t4");
        server.call("/onlinetask/take/takeTask", body);

        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        idleFor(100);
        main.findViewById(R.id.mineMyjobLayout).performClick();
        MyJobActivity myJobs = startNext(MyJobActivity.class);
        TabLayout tabs = myJobs.findViewById(R.id.mTabLayout);
        assertEquals("线上任务", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        waitUntil(() -> textView(myJobs.getWindow().getDecorView(), "体验新款记账应用") != null);

        View taken = rowShowing(myJobs, "体验新款记账应用");
        assertEquals("未提交", text(taken, R.id.statusTv));
        assertTrue(text(taken, R.id.descTv), text(taken, R.id.descTv).startsWith("提交剩余：01:59:"));
        View submitted = rowShowing(myJobs, "大学生消费习惯问卷");
        assertEquals("待审核", text(submitted, R.id.statusTv));
        assertEquals("审核剩余：1天0小时0分", text(submitted, R.id.descTv));

        taken.performClick();
        OnlineJobDetailActivity detail = startNext(OnlineJobDetailActivity.class);
        waitUntil(() -> "提交任务".equals(text(detail.getWindow().getDecorView(), R.id.getBtn)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
