/*
 * Wraps a greenDAO data-access object for entity type T with load, raw-WHERE query,
 * insert-or-replace, batch save and delete calls, all through abstractDao except savePublic, which
 * writes through mPublicAbstractDao. Each method uses its DAO field directly, so that field must
 * be assigned before any call.
 */
package cn.dorvilix.chat.model;

import android.content.Context;

import cn.com.melvelio.shellpublic.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class BaseModel<T> {


    protected static BaseModel instance = null;


    protected static Context mContext;

    public AbstractDao<T, Long> abstractDao;
    public AbstractDao<T, Long> mPublicAbstractDao;
    protected DaoSession mDaoSession;
    protected DaoSession mPublicDaoSession;


    public T load(long id) {
        return abstractDao.load(id);
    }

    public List<T> loadAll() {
        return abstractDao.loadAll();
    }

    /**
     * The where text is a raw SQL WHERE clause, and each entry of params binds, in order, to a ?
     * placeholder in it.
     */
    public List<T> query(String where, String... params) {
        return abstractDao.queryRaw(where, params);
    }

    public long save(final T t) {
        return abstractDao.insertOrReplace(t);
    }

    public long savePublic(final T t) {
        return mPublicAbstractDao.insertOrReplace(t);
    }

    public void saveLists(final List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // All inserts run in one transaction on the DAO's session, so a failing insert rolls back
        // the earlier ones; a null or empty list returns before any transaction starts.
        abstractDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                T t = null;
                for (int i = 0; i < list.size(); i++) {
                    t = list.get(i);
                    abstractDao.insertOrReplace(t);
                }
            }
        });

    }

    public void deleteAll() {
        abstractDao.deleteAll();
    }

    public void deleteById(long id) {
        abstractDao.deleteByKey(id);
    }


    public void delete(T t) {
        abstractDao.delete(t);
    }

}
