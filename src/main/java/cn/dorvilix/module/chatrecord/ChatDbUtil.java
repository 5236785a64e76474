/*
 * Marks the unread messages of one dialogue as read with a single SQL UPDATE on the
 * CHAT_ITEM_MODEL table, using column names taken from the greenDAO ChatItemModelDao properties.
 */
package cn.dorvilix.module.chatrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.greendao.DaoMaster;

public class ChatDbUtil {

    /**
     * Sets the read-flag column to '1', the value of ChatItemModel.FLAG_READ, on rows of the given
     * dialogue whose flag is not already '1'; the dialogue id is bound to the ? parameter rather
     * than spliced into the SQL.
     */
    public static void updateIsRead(Context context, String dialoguleId) {
        StringBuilder updateSql = new StringBuilder();
        updateSql.append("UPDATE ").append("CHAT_ITEM_MODEL").append(" SET ")
                .append(ChatItemModelDao.Properties.ReadFlag.columnName).append("='1'")
                .append(" WHERE ").append(ChatItemModelDao.Properties.ReadFlag.columnName).append("!='1'")
                .append(" AND ").append(ChatItemModelDao.Properties.DialoguleId.columnName).append("=?");

        DaoMaster.DevOpenHelper openHelper = null;//创建一个帮助类，告诉它我们要的数据库名称
        SQLiteDatabase dataBase = null;

        // Opens the database on each call and closes it in finally; any failure is only printed,
        // so the caller is never told whether rows were updated.
        try {
            openHelper = new DaoMaster.DevOpenHelper(context, "jzb.db", null);
            dataBase = openHelper.getWritableDatabase();
            dataBase.execSQL(updateSql.toString(), new Object[]{dialoguleId});
        } catch (Exception pE) {
            pE.printStackTrace();
        } finally {
            if (openHelper != null) {
                openHelper.close();
            }
            if (dataBase != null) {
                dataBase.close();
            }
        }
    }

}
