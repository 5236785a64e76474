package cn.com.melvelio.shellpublic.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * CRUD wrapper around one greenDAO DAO; the helpers in db.helper fix the entity and key types.
 */
public class BaseDbHelper<T, K> {

    private AbstractDao<T, K> mDao;

    /**
     * The raw DAO is not checked against T and K; a mismatch shows up only when the entities are
     * used.
     */
    @SuppressWarnings("unchecked")
    public BaseDbHelper(AbstractDao dao) {
        mDao = dao;
    }

    /**
     * Plain insert; fails if a row with the same key exists.
     */
    public void save(T item) {
        mDao.insert(item);
    }

    /**
     * Insert, or replace the row with the same key (or the same UNIQUE column).
     */
    public void saveOrUpdate(T item) {
        mDao.insertOrReplace(item);
    }

    /**
     * All rows in one transaction.
     */
    public void saveOrUpdate(List<T> items) {
        // An empty list writes nothing.
        mDao.insertOrReplaceInTx(items);
    }

    /**
     * Updates the row with the entity's key; the entity must have one.
     */
    public void update(T item) {
        mDao.update(item);
    }

    public void deleteByKey(K key) {
        mDao.deleteByKey(key);
    }

    public void deleteAll() {
        mDao.deleteAll();
    }

    /**
     * Returns null when no row has this key.
     */
    public T query(K key) {
        return mDao.load(key);
    }

    public List<T> queryAll() {
        // Loads the whole table into memory.
        return mDao.loadAll();
    }

    public QueryBuilder<T> queryBuilder() {
        // For conditions, ordering or paging these methods do not cover.
        return mDao.queryBuilder();
    }
}
