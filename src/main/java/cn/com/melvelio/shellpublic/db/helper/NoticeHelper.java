/*
 * Typed BaseDbHelper for NoticeItem rows keyed by String; DbUtil passes it the notice DAO.
 */
package cn.com.melvelio.shellpublic.db.helper;

import cn.com.melvelio.shellpublic.db.BaseDbHelper;
import cn.com.melvelio.shellpublic.module.main.message.NoticeItem;

import org.greenrobot.greendao.AbstractDao;

public class NoticeHelper extends BaseDbHelper<NoticeItem, String> {
    public NoticeHelper(AbstractDao dao) {
        super(dao);
    }
}
