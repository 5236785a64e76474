/*
 * Typed BaseDbHelper for ChatItemModel rows with String keys, built around the DAO that DbUtil
 * supplies.
 */
package cn.com.melvelio.shellpublic.db.helper;

import cn.com.melvelio.shellpublic.db.BaseDbHelper;
import cn.dorvilix.module.chatrecord.ChatItemModel;

import org.greenrobot.greendao.AbstractDao;

public class ChatRecordHelper extends BaseDbHelper<ChatItemModel, String> {
    public ChatRecordHelper(AbstractDao dao) {
        super(dao);
    }
}
