/*
 * Marks chat and notice rows as read, or deletes them, in the local greenDAO database file jzb.db,
 * always scoped to the user id stored in ConfigPreferences. Each method builds one SQL statement
 * from the DAO column names, opens its own helper and writable database, runs the statement, and
 * closes both in finally. Afterwards it posts EventBus events so listeners refresh: both read-flag
 * methods post UpdateDialogue and UpdateUnreadMsg, while both delete methods post only
 * UpdateDialogue.
 */
package cn.dorvilix.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.DaoMaster;
import cn.com.melvelio.shellpublic.greendao.NoticeItemDao;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import de.greenrobot.event.EventBus;

/**
 * 数据操作
 */
public class JZBDbUtil {

    /**
     * Sets ReadFlag to the text '1' on every chat row of this dialogue that belongs to the current
     * user; rows of other users with the same dialogue id are left untouched.
     */
    public static void updateChatIsRead(Context mContext, String dialoguleId) {
        String userId = ConfigPreferences.getInstance(mContext).getUserId();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ")
                .append("CHAT_ITEM_MODEL")
                .append(" SET ").append(ChatItemModelDao.Properties.ReadFlag.columnName).append("='1'")
                .append(" WHERE ").append(ChatItemModelDao.Properties.DialoguleId.columnName).append("=?")
                .append(" AND ").append(ChatItemModelDao.Properties.UserId.columnName).append("=?");
        // Declared outside try so finally can close whatever was opened; either may still be null
        // if the constructor or getWritableDatabase threw.
        DaoMaster.DevOpenHelper dbHelper = null;
        SQLiteDatabase dataBase = null;
        try {
            dbHelper = new DaoMaster.DevOpenHelper(mContext, "jzb.db", null);
            dataBase = dbHelper.getWritableDatabase();
            // Bind values follow the placeholder order, dialogue id first and then user id;
            // swapping them would compare each column with the other's value.
            dataBase.execSQL(sql.toString(), new Object[]{dialoguleId, userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (dataBase != null) {
                dataBase.close();
            }
        }
        EventBus.getDefault().post(new PubEvent.UpdateDialogue());
        EventBus.getDefault().post(new PubEvent.UpdateUnreadMsg());
    }

    /**
     * 将通知设置为已读
     *
     * @param mContext
     * @param msgType
     */
    public static void updateNoticeIsRead(Context mContext, int msgType) {
        String userId = ConfigPreferences.getInstance(mContext).getUserId();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ")
                .append("NOTICE_ITEM")
                .append(" SET ").append(NoticeItemDao.Properties.ReadFlag.columnName).append("='1'")
                .append(" WHERE ").append(NoticeItemDao.Properties.MsgType.columnName).append("='" + msgType + "'")
                .append(" AND ").append(NoticeItemDao.Properties.UserId.columnName).append("=?");
        DaoMaster.DevOpenHelper dbHelper = null;
        SQLiteDatabase dataBase = null;
        try {
            dbHelper = new DaoMaster.DevOpenHelper(mContext, "jzb.db", null);
            dataBase = dbHelper.getWritableDatabase();
            dataBase.execSQL(sql.toString(), new Object[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (dataBase != null) {
                dataBase.close();
            }
        }
        EventBus.getDefault().post(new PubEvent.UpdateDialogue());
        EventBus.getDefault().post(new PubEvent.UpdateUnreadMsg());
    }

    /**
     * Removes every chat row of this dialogue for the current user; unlike updateChatIsRead it
     * posts no unread-count event.
     */
    public static void deleteChat(Context mContext,String dialoguleId){
        String userId = ConfigPreferences.getInstance(mContext).getUserId();
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ")
                .append("CHAT_ITEM_MODEL")
                .append(" WHERE ").append(ChatItemModelDao.Properties.UserId.columnName).append("=?")
                .append(" AND ").append(ChatItemModelDao.Properties.DialoguleId.columnName).append("=?");
        DaoMaster.DevOpenHelper dbHelper = null;
        SQLiteDatabase dataBase = null;
        try {
            dbHelper = new DaoMaster.DevOpenHelper(mContext, "jzb.db", null);
            dataBase = dbHelper.getWritableDatabase();
            // The bind order is reversed relative to updateChatIsRead: user id first, matching the
            // WHERE clause built above.
            dataBase.execSQL(sql.toString(), new Object[]{userId, dialoguleId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (dataBase != null) {
                dataBase.close();
            }
        }
        EventBus.getDefault().post(new PubEvent.UpdateDialogue());
    }

    /**
     * Removes every notice row of the given type for the current user, with msgType inlined the
     * same way as in updateNoticeIsRead, e.g. 5 becomes '5'.
     */
    public static void deleteNotice(Context mContext,int msgType){
        String userId = ConfigPreferences.getInstance(mContext).getUserId();
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ")
                .append("NOTICE_ITEM")
                .append(" WHERE ").append(NoticeItemDao.Properties.UserId.columnName).append("=?")
                .append(" AND ").append(NoticeItemDao.Properties.MsgType.columnName).append("='" + msgType + "'");
        DaoMaster.DevOpenHelper dbHelper = null;
        SQLiteDatabase dataBase = null;
        try {
            dbHelper = new DaoMaster.DevOpenHelper(mContext, "jzb.db", null);
            dataBase = dbHelper.getWritableDatabase();
            dataBase.execSQL(sql.toString(), new Object[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (dataBase != null) {
                dataBase.close();
            }
        }
        EventBus.getDefault().post(new PubEvent.UpdateDialogue());
    }

}
