/*
 * Checks the search, chat-record and notice helpers against what the main and search screens show.
 * Search history is saved through saveOrUpdate and read back as the search screen's text. Chat and
 * notice rows are seeded directly, and the message badge is compared before and after JZBDbUtil
 * marks them read. Every test runs with the signed-in user id set in @Before, so rows saved for
 * another user id show whether reads and deletes stay with the current user. The badge view is
 * found once and read again after each JZBDbUtil call, so the screen must refresh it without a
 * restart.
 */
package cn.com.melvelio.shellpublic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Before;
import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.NoticeItemDao;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.main.message.NoticeItem;
import cn.com.melvelio.shellpublic.module.search.SearchActivity;
import cn.com.melvelio.shellpublic.module.search.SearchModel;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.module.chatrecord.ChatItemModel;
import cn.dorvilix.tools.JZBDbUtil;

/** The app's database (jzb.db) through DbUtil's helpers and JZBDbUtil's statements. */
public class DbHelpersTest extends AppTestCase {

    @Before
    public void signedInUser() {
        // Rows saved for this id count as the current user's, and the "u9" rows below count as
        // someone else's, which must stay untouched.
        ConfigPreferences.getInstance(app()).setUserId("u1001");
    }

    @Test
    public void searchHistoryShowsNewestFirstAndARepeatedKeywordOnce() {
        DbUtil.getSearchHelper().saveOrUpdate(new SearchModel("家教", 1000));
        DbUtil.getSearchHelper().saveOrUpdate(new SearchModel("促销", 2000));
        // The same keyword again, with a later time, must update its existing entry rather than
        // add one, and move it ahead of the entry saved at 2000.
        DbUtil.getSearchHelper().saveOrUpdate(new SearchModel("家教", 3000));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.searchTv).performClick();
        String history = shown(startNext(SearchActivity.class));
        // Newest first: 家教, now at 3000, must come before 促销 at 2000. The first check also fails
        // if the keyword is missing, because indexOf then gives -1.
        assertTrue(history, history.indexOf("家教") >= 0 && history.indexOf("家教") < history.indexOf("促销"));
        // If its first and last occurrences are at the same place, the repeated keyword is listed
        // once.
        assertEquals(history.indexOf("家教"), history.lastIndexOf("家教"));
    }

    @Test
    public void readingADialogueClearsOnlyItsUnreadChatsAndDeletingRemovesOnlyItsRows() {
        DbUtil.getChatRecordHelper().save(chat("m1", "u1001", "d1"));
        DbUtil.getChatRecordHelper().save(chat("m2", "u1001", "d1"));
        DbUtil.getChatRecordHelper().save(chat("m3", "u1001", "d2"));
        // This row is in the same dialogue d1 but belongs to another user, so it must not count on
        // this user's badge.
        DbUtil.getChatRecordHelper().save(chat("m4", "u9", "d1"));
        TextView badge = start(MainActivity.class).findViewById(R.id.msgCountTv);
        // Three unread chats belong to u1001 (m1, m2 and m3), and m4 belongs to u9.
        assertEquals("3", badge.getText().toString());

        JZBDbUtil.updateChatIsRead(app(), "d1");
        // Marking d1 read clears m1 and m2, which leaves m3 of d2 as the only unread chat.
        assertEquals("1", badge.getText().toString());
        // u9's row in d1 stays unread, so the update only touches the signed-in user's rows.
        assertEquals(1, unreadChats("u9"));

        JZBDbUtil.deleteChat(app(), "d2");
        // Of the four rows only m3 goes, leaving three, and u9's row in d1 survives, so the delete
        // picks rows by dialogue id.
        assertEquals(3, DbUtil.getChatRecordHelper().queryAll().size());
        assertEquals(0, DbUtil.getChatRecordHelper().queryBuilder()
                .where(ChatItemModelDao.Properties.DialoguleId.eq("d2")).count());
    }

    @Test
    public void readingANoticeTypeClearsOnlyItsUnreadNoticesAndDeletingRemovesOnlyThatType() {
        // The fifth argument is what updateNoticeIsRead and deleteNotice select on below: n1 has
        // 0, and n2 to n4 have 1.
        DbUtil.getNoticeHelper().save(new NoticeItem("n1", "u1001", "t", "c", 0, 0, 1));
        DbUtil.getNoticeHelper().save(new NoticeItem("n2", "u1001", "t", "c", 1, 0, 2));
        DbUtil.getNoticeHelper().save(new NoticeItem("n3", "u1001", "t", "c", 1, 0, 3));
        DbUtil.getNoticeHelper().save(new NoticeItem("n4", "u9", "t", "c", 1, 0, 4));
        TextView badge = start(MainActivity.class).findViewById(R.id.msgCountTv);
        assertEquals("3", badge.getText().toString());

        JZBDbUtil.updateNoticeIsRead(app(), 1);
        // n2 and n3 are now read, which leaves n1 as the only unread notice.
        assertEquals("1", badge.getText().toString());
        // n4 has the same value 1, but it belongs to another user, so it must still be unread.
        assertEquals(1, DbUtil.getNoticeHelper().queryBuilder().where(NoticeItemDao.Properties.UserId.eq("u9"),
                NoticeItemDao.Properties.ReadFlag.eq(0)).count());

        JZBDbUtil.deleteNotice(app(), 0);
        // Deleting by 0 removes only n1: three rows are left, and n1 can no longer be found by its
        // id.
        assertEquals(3, DbUtil.getNoticeHelper().queryAll().size());
        assertEquals(null, DbUtil.getNoticeHelper().query("n1"));
    }

    /**
     * Counts a user's chats that still have ReadFlag 0, straight from the table rather than
     * through the badge.
     */
    private static long unreadChats(String userId) {
        return DbUtil.getChatRecordHelper().queryBuilder().where(ChatItemModelDao.Properties.UserId.eq(userId),
                ChatItemModelDao.Properties.ReadFlag.eq(0)).count();
    }

    /**
     * Builds a chat row with only the id, owner and dialogue set, enough for the unread counts and
     * the deletes above.
     */
    private static ChatItemModel chat(String id, String userId, String dialogueId) {
        ChatItemModel chat = new ChatItemModel();
        chat.setId(id);
        chat.setUserId(userId);
        chat.setDialoguleId(dialogueId);
        return chat;
    }
}
