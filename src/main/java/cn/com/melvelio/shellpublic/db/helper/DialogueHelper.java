/*
 * Typed BaseDbHelper for DialogueModel rows keyed by String; DbUtil passes it the dialogue DAO.
 */
package cn.com.melvelio.shellpublic.db.helper;

import cn.com.melvelio.shellpublic.db.BaseDbHelper;
import cn.dorvilix.module.dialogue.DialogueModel;

import org.greenrobot.greendao.AbstractDao;

public class DialogueHelper extends BaseDbHelper<DialogueModel, String> {

    public DialogueHelper(AbstractDao dao) {
        super(dao);
    }
}
