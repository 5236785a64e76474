/*
 * Drives the message tab end to end against the backend held in the inherited server field. A
 * logged-in user starts with two unread messages on the badge. An employer's new message raises
 * both the badge and that conversation row's own count, and opening the chat clears both and marks
 * the message read on the server. The other tests check that a conversation keeps its newest
 * message when an older message's detail is fetched again last, and that a long press deletes a
 * conversation with its messages.
 */
package cn.com.melvelio.shellpublic.module.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.dorvilix.base.ChatDetailPresenterImpl;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.chatrecord.ChatActivityTest;

/** An employer's message reaches the badge and the Messages tab, and opening it reads it. */
@Config(qualifiers = "w360dp-h1400dp")
public class MessageFragementTest extends AppTestCase {

    @Test
    public void employersMessageCountsAsUnreadUntilItsChatIsOpened() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_message).performClick();
        TextView badge = main.findViewById(R.id.msgCountTv);
        // The account already holds two unread messages, so the badge starts at 2 and every later
        // count is measured from that base.
        waitUntil(() -> "2".contentEquals(badge.getText()));

        ChatActivityTest.employerSends(server, "请带身份证复印件");
        // The badge and the row list refresh separately, so both conditions are awaited together
        // before the row is read.
        waitUntil(() -> "3".contentEquals(badge.getText()) && shown(main).contains("请带身份证复印件"));
        View row = rowShowing(main, "鹭岛商贸有限公司");
        assertEquals("1", ((TextView) row.findViewById(R.id.unreadTv)).getText().toString());

        row.performClick();
        ChatActivity chat = startNext(ChatActivity.class);
        assertTrue(shown(chat).contains("请带身份证复印件"));
        // Opening the chat brings the badge back to 2, so only this conversation's one message was
        // counted as read.
        waitUntil(() -> "2".contentEquals(badge.getText()));
        assertEquals(View.GONE, rowShowing(main, "鹭岛商贸有限公司").findViewById(R.id.unreadTv).getVisibility());
        // The read flag is set by a server call made after the chat opens, so it is polled rather
        // than asserted at once.
        waitUntil(() -> ChatActivityTest.serverMessages(server).getJSONObject(0).getIntValue("readFlag") == 1);
    }

    @Test
    public void theConversationShowsItsNewestMessageWhateverTheOrderOfArrival() throws InterruptedException {
        login();
        startMain();
        ChatActivityTest.employerSends(server, "第一条");
        // The second message is sent at least 1.1 s after the first, so the two arrive at clearly
        // different times.
        Thread.sleep(1100);
        ChatActivityTest.employerSends(server, "第二条");
        waitUntil(() -> DbUtil.getChatRecordHelper().queryAll().size() == 2);
        // the older message's detail arrives once more, last
        new ChatDetailPresenterImpl(app()).getMsgDetail(ChatActivityTest.serverMessages(server).getJSONObject(1).getString("id"));
        idleFor(1000);
        // Both records belong to one conversation, so the first record's dialogue id names it.
        String dialogue = DbUtil.getChatRecordHelper().queryAll().get(0).getDialoguleId();
        assertEquals("第二条", DbUtil.getDialogueHelper().query(dialogue).getContent());
    }

    @Test
    public void longPressDeletesTheConversationWithItsMessages() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_message).performClick();
        TextView badge = main.findViewById(R.id.msgCountTv);
        ChatActivityTest.employerSends(server, "还在吗");
        waitUntil(() -> "3".contentEquals(badge.getText()) && shown(main).contains("还在吗"));
        rowShowing(main, "鹭岛商贸有限公司").performLongClick();
        dialogWith(R.id.dialogutil_okTv).findViewById(R.id.dialogutil_okTv).performClick();
        waitUntil(() -> !shown(main).contains("还在吗") && "2".contentEquals(badge.getText()));
        // Deleting the conversation removes its stored messages as well as its row.
        assertEquals(0, DbUtil.getChatRecordHelper().queryAll().size());
        assertTrue(shown(main).contains("兼职动态"));
    }
}
