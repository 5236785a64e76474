/*
 * Hands out one lazily created helper each for the search, chat record, dialogue and notice
 * tables, and each helper wraps the DAO taken from DbCore's session on first request. Later calls
 * return the cached helper, so DbCore must be ready before any getter first runs, and a helper
 * keeps the DAO it was built with.
 */
package cn.com.melvelio.shellpublic.db;

import cn.com.melvelio.shellpublic.db.helper.ChatRecordHelper;
import cn.com.melvelio.shellpublic.db.helper.DialogueHelper;
import cn.com.melvelio.shellpublic.db.helper.NoticeHelper;
import cn.com.melvelio.shellpublic.db.helper.SearchHelper;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.DialogueModelDao;
import cn.com.melvelio.shellpublic.greendao.NoticeItemDao;
import cn.com.melvelio.shellpublic.greendao.SearchModelDao;

public class DbUtil {
    private static SearchHelper searchHelper;
    /**
     * Reads the session on every call, but getSearchHelper calls it only while no helper is
     * cached.
     */
    private static SearchModelDao getSearchDao() {
        return DbCore.getDaoSession().getSearchModelDao();
    }

    public static SearchHelper getSearchHelper() {
        // The first call builds the helper; every later call returns that same static instance.
        if (searchHelper == null) {
            searchHelper = new SearchHelper(getSearchDao());
        }
        return searchHelper;
    }

    private static ChatRecordHelper chatRecordHelper;

    private static ChatItemModelDao getChatRecordDao() {
        return DbCore.getDaoSession().getChatItemModelDao();
    }

    public static ChatRecordHelper getChatRecordHelper() {
        if (chatRecordHelper == null) {
            chatRecordHelper = new ChatRecordHelper(getChatRecordDao());
        }
        return chatRecordHelper;
    }

    private static DialogueHelper dialogueHelper;

    private static DialogueModelDao getDialogueDao() {
        return DbCore.getDaoSession().getDialogueModelDao();
    }

    public static DialogueHelper getDialogueHelper() {
        if (dialogueHelper == null) {
            dialogueHelper = new DialogueHelper(getDialogueDao());
        }
        return dialogueHelper;
    }

    private static NoticeHelper noticeHelper;

    private static NoticeItemDao getNoticeDao() {
        return DbCore.getDaoSession().getNoticeItemDao();
    }

    public static NoticeHelper getNoticeHelper() {
        if (noticeHelper == null) {
            noticeHelper = new NoticeHelper(getNoticeDao());
        }
        return noticeHelper;
    }
}
