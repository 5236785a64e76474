package cn.com.melvelio.shellpublic.db;

import android.content.Context;

import cn.com.melvelio.shellpublic.greendao.DaoMaster;
import cn.com.melvelio.shellpublic.greendao.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Opens the app database once (MyApplication.onCreate) and hands out its DaoSession.
 */
public final class DbCore {
    /**
     * Same file that JZBDbUtil and ChatDbUtil open with their own DevOpenHelper.
     */
    private static final String DB_NAME = "jzb.db";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private DbCore() {
    }

    /**
     * Must run before getDaoSession is used; until then getDaoSession returns null. A second call
     * opens a new helper and replaces both the master and the session.
     */
    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDb());
        // No identity cache: JZBDbUtil/ChatDbUtil change rows with raw SQL on another connection,
        // so every query must build its entities from the rows as they are now.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    /**
     * Returns null until init has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Logs the SQL and the bound values of every QueryBuilder query.
     */
    public static void enableQueryBuilderLog() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }
}
