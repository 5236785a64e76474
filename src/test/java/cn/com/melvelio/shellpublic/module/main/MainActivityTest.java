/*
 * Tests the main screen against the test backend. It covers home content and push tags at start,
 * taps from home into job and news details, and the contact cache and push switch at application
 * start. It also covers the jobs, messages and mine tabs when logged in and out, the unread badge
 * cap, and a failed home refresh. The last tests check a tab kept across recreation, the exit
 * confirmation and the first-start guide. For the badge count, notices, chats and the user id are
 * written straight into the local database and preferences before the screen starts.
 */
package cn.com.melvelio.shellpublic.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.module.main.message.NoticeItem;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.module.welcome.GuideActivity;
import cn.com.melvelio.shellpublic.util.CompanyConfig;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.MsgConfig;
import cn.dorvilix.module.chatrecord.ChatItemModel;
import cn.jpush.android.api.JPushInterface;

/** The app's start and its four tabs, the unread badge, the exit confirmation and the guide. */
@Config(qualifiers = "w360dp-h1400dp")
public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsHomeWithTheServersBannersNewsAndRecommendedJobs() {
        MainActivity main = startMain();
        waitUntil(() -> shown(main).contains("软件公司测试实习生"));
        assertTrue(shown(main).contains("暑期兼职防骗指南"));
        // The banner pager must hold exactly two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // Both sides are sets, so the tags must match exactly but in any order.
        assertEquals(new HashSet<>(Arrays.asList("JZB_PUB_ADR", "JZB_PUB", "DIS")), JPushInterface.getTags(app()));
    }

    @Test
    public void homeTapsOpenTheJobsAndTheNewsDetailPages() {
        MainActivity main = startMain();
        waitUntil(() -> shown(main).contains("软件公司测试实习生"));
        clickRow(main, "软件公司测试实习生");
        Intent job = nextStarted();
        assertEquals(WebPageActivity.class.getName(), job.getComponent().getClassName());
        // The job address is compared by prefix because a query follows the job id. The news
        // address has no query and is compared in full.
        assertTrue(job.getStringExtra("url"), job.getStringExtra("url").startsWith(new UrlConstant().getJOBDETAIL() + "j7?"));
        clickRow(main, "暑期兼职防骗指南");
        assertEquals(new UrlConstant().getINFODETAIL() + "n1", nextStarted().getStringExtra("url"));
    }

    @Test
    public void applicationStartCachesPlatformContactsAndKeepsPushAsSwitched() {
        // the server was up when the application was created
        waitUntil(() -> CompanyConfig.getInstance(app()).getPhone().equals("400-000-1234"));
        // The QQ number must be cached together with the phone number.
        assertEquals("800012345", CompanyConfig.getInstance(app()).getQQ());
        // Push is switched off in MsgConfig before onCreate runs again, and that second start must
        // honour the switch.
        MsgConfig.getInstance(app()).setSwitch(false);
        // Started again with push switched off, as a device starts the app.
        app().onCreate();
        assertTrue(JPushInterface.isPushStopped(app()));
    }

    @Test
    public void jobsTabListsTheCitysJobs() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_jobs).performClick();
        waitUntil(() -> shown(main).contains("快递分拣员"));
        String jobs = shown(main);
        // None of these jobs may appear, nor the home heading "推荐兼职", so the tab's list must not
        // be the home list.
        assertFalse(jobs, jobs.contains("奶茶店店员") || jobs.contains("商场活动派单员") || jobs.contains("推荐兼职"));
    }

    @Test
    public void messagesTabShowsNoticesWithUnreadMarksAndOpeningOneReadsIt() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_message).performClick();
        TextView badge = main.findViewById(R.id.msgCountTv);
        // Two unread groups must show as a badge of "2", and the wait also requires the group rows
        // to have loaded.
        waitUntil(() -> "2".contentEquals(badge.getText()) && shown(main).contains("兼职动态"));
        assertTrue(shown(main).contains("系统消息"));

        clickRow(main, "兼职动态");
        // Opening one group drops the badge from 2 to 1 and shows that group's notice text.
        waitUntil(() -> "1".contentEquals(badge.getText()));
        assertTrue(shown(main).contains("您报名的「超市饮料促销员」已被录用。"));
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        // The backend's unread list for the same token must shrink to one entry, so opening a
        // group also marks it read on the server.
        waitUntil(() -> server.call("/app/notice/getUnReadList", body).getJSONObject("data").getJSONArray("list").size() == 1);
    }

    @Test
    public void longPressDeletesANoticeGroupAfterConfirming() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_message).performClick();
        TextView badge = main.findViewById(R.id.msgCountTv);
        waitUntil(() -> "2".contentEquals(badge.getText()) && shown(main).contains("系统消息"));
        rowShowing(main, "系统消息").performLongClick();
        // The group is removed only after OK is tapped in the confirmation dialog.
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        assertFalse(shown(main).contains("系统消息"));
        // The badge drops from 2 to 1 with the deleted group.
        assertEquals("1", badge.getText().toString());
        // read on the server too, so the next refresh does not bring the group back
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        waitUntil(() -> server.call("/app/notice/getUnReadList", body).getJSONObject("data").getJSONArray("list").size() == 1);
    }

    @Test
    public void mineTabShowsTheUserWithResumeCompleteness() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        waitUntil(() -> shown(main).contains("简历完成度 100%"));
        String mine = shown(main);
        assertTrue(mine, mine.contains("林小雨") && mine.contains("已认证"));
        // Logged in, the wallet entry opens the wallet screen; the same tap when logged out opens
        // the login screen instead.
        main.findViewById(R.id.mineWalletLayout).performClick();
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutMessagesAndMineTabsOfferTheLogin() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_message).performClick();
        assertTrue(shown(main).contains("登录后查看消息"));
        textView(main.getWindow().getDecorView(), "去登录").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        main.findViewById(R.id.navigation_mine).performClick();
        assertTrue(shown(main).contains("登录 / 注册"));
        main.findViewById(R.id.mineWalletLayout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void badgeCountsUnreadChatsAndNoticesUpTo99Plus() {
        // The user id is set so that the notices below, saved under "u1001", count for this user.
        ConfigPreferences.getInstance(app()).setUserId("u1001");
        List<NoticeItem> notices = new ArrayList<>();
        for (int i = 0; i < 98; i++) {
            notices.add(new NoticeItem("n" + i, "u1001", "t", "c", 0, 0, i));
        }
        DbUtil.getNoticeHelper().saveOrUpdate(notices);
        DbUtil.getChatRecordHelper().save(chat("m1"));
        // Each count is read from a freshly started main screen, so it reflects what is in the
        // database at that start.
        TextView badge = start(MainActivity.class).findViewById(R.id.msgCountTv);
        // 98 notices plus one chat make 99, which is still shown in full.
        assertEquals("99", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        DbUtil.getChatRecordHelper().save(chat("m2"));
        badge = start(MainActivity.class).findViewById(R.id.msgCountTv);
        // A second chat brings the total to 100, which the badge caps as "99+".
        assertEquals("99+", badge.getText().toString());
    }

    /**
     * Builds a chat record with only an id and a dialogue id. Both chats share dialogue "d1", yet
     * the second one still raises the count past 99.
     */
    private static ChatItemModel chat(String id) {
        ChatItemModel chat = new ChatItemModel();
        chat.setId(id);
        chat.setDialoguleId("d1");
        return chat;
    }

    @Test
    public void homeRefreshDropsTheOldRowsAtOnceAndAFailureStopsItsIcon() {
        MainActivity main = startMain();
        waitUntil(() -> shown(main).contains("软件公司测试实习生"));
        server.stop();
        try {
            // With the backend down, the refresh tap must clear the old rows at once, before any
            // response arrives.
            main.findViewById(R.id.updateIv).performClick();
            assertFalse(shown(main).contains("软件公司测试实习生"));
            // The refresh icon's animation must be cleared once the request has failed.
            waitUntil(() -> main.findViewById(R.id.updateIv).getAnimation() == null);
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void aRecreatedMainKeepsItsTabAndHomeSwitchesBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.navigation_jobs).performClick();
        // recreate() destroys and rebuilds the activity, and the jobs tab must still be checked
        // afterwards.
        MainActivity main = controller.recreate().get();
        shown(main);
        assertTrue(((RadioButton) main.findViewById(R.id.navigation_jobs)).isChecked());
        main.findViewById(R.id.navigation_home).performClick();
        shown(main);
        // After switching back to home, the jobs fragment can still be found by its tag but is
        // hidden.
        assertFalse(main.getFragmentManager().findFragmentByTag("homeFragement").isHidden());
        assertTrue(main.getFragmentManager().findFragmentByTag("jobsFragement").isHidden());
    }

    @Test
    public void backAsksToConfirmBeforeLeaving() {
        MainActivity main = startMain();
        // Back must not finish the screen; it must show the exit confirmation instead.
        main.onBackPressed();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.dialogutil_messageTv)).getText().toString());
        assertFalse(main.isFinishing());
        // Only OK in that dialog finishes the screen.
        dialog.findViewById(R.id.dialogutil_okTv).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void guideShowsOnTheFirstStartOnly() {
        start(MainActivity.class);
        // On the first start, the main screen must launch the guide.
        GuideActivity guide = startNext(GuideActivity.class);
        assertTrue(shown(guide).contains("海量兼职"));
        guide.findViewById(R.id.guideSkipTv).performClick();
        assertTrue(guide.isFinishing());

        start(MainActivity.class);
        // Reads every started intent until none are left. An intent with no component is treated
        // as an empty name, and none may name the guide.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertFalse(next.toString(), GuideActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName()));
        }
    }
}
