/*
 * Typed BaseDbHelper for SearchModel rows, the only helper here keyed by Long rather than String.
 */
package cn.com.melvelio.shellpublic.db.helper;

import cn.com.melvelio.shellpublic.db.BaseDbHelper;
import cn.com.melvelio.shellpublic.module.search.SearchModel;

import org.greenrobot.greendao.AbstractDao;

public class SearchHelper extends BaseDbHelper<SearchModel, Long> {
    public SearchHelper(AbstractDao dao) {
        super(dao);
    }

}
