/*
 * Gives DAO-backed services a shared transactional layer. Each write resolves the DAO, makes sure
 * it holds a writable database from the subclass's helper, and runs the single DAO call between
 * beginTransaction and endTransaction, so the call commits or rolls back as a whole. The DAO is
 * either injected through setDaoInterface or created reflectively from the configured class name.
 * A DAO that lacks a database gets one before findById or any write. Subclasses supply only
 * getDBHelper, and reads run without a transaction.
 */
package com.quavivik.dict.framework.db.daoService.base;

import android.content.Context;

import com.quavivik.dict.framework.db.dao.base.IDaoInterface;
import com.quavivik.dict.greendaolib.DaoMaster;

import java.io.Serializable;
import java.util.List;

import com.quavivik.common.util.LogUtils;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Base Service Class; write operations run inside a database transaction.
 */
public abstract class BasicDaoService<T> implements IDaoServiceInterface<T> {

    /**
     * Stored by setContext for subclasses, which read it through getContext; nothing else in this
     * class uses it.
     */
    private Context mContext;

    /**
     * Once non-null it is returned unchanged, so an injected DAO takes precedence over
     * mDaoClassName.
     */
    private IDaoInterface<T> mDaoInterface;

    /**
     * Only read when no DAO has been given through setDaoInterface. Given through setDaoClassName,
     * as a bean's daoClassName property.
     */
    private String mDaoClassName;

    public static final String DB_KEY = "hj_dict";

    @Override
    public void setDaoInterface(IDaoInterface<T> t) {
        this.mDaoInterface = t;
    }

    public void setDaoClassName(String daoClassName) {
        this.mDaoClassName = daoClassName;
    }

    /**
     * Return Dao class, instantiated by class name on first use.
     */
    @Override
    public IDaoInterface<T> getDaoInterface() {
        // Creation needs a public no-argument constructor on the named class. A null or unknown
        // name, a class that is not an IDaoInterface, or any other failure is logged and rethrown
        // as a RuntimeException, so the method never returns null.
        if (mDaoInterface == null) {
            try {
                mDaoInterface = (IDaoInterface<T>) Class.forName(mDaoClassName).newInstance();
                // A DAO created here gets its database straight away, so findAll also works on it.
                mDaoInterface.setDataBase(getWritableDataBase());
            } catch (Exception e) {
                LogUtils.error("", "", e);
                throw new RuntimeException(e);
            }
        }
        return mDaoInterface;
    }

    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Return a writable DataBase from the helper given by getDBHelper().
     */
    protected Database getWritableDataBase() {
        try {
            DaoMaster.OpenHelper openHelper = getDBHelper();
            // The write methods close the database they are handed; the reference taken here is
            // the one that close releases, so the helper's shared database (and every DAO session
            // on it) stays open.
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.acquireReference();
            return new StandardDatabase(db);
        } catch (NullPointerException e) {
            LogUtils.info("class", BasicDaoService.this.getClass().getName());
            throw e;
        }

    }

    /**
     * Return DataBase Helper. Sub-classes must override this method to provide their own DataBase
     * Helper.
     */
    protected abstract DaoMaster.OpenHelper getDBHelper();

    /**
     * Attaches a database only when the DAO has none and returns the one it holds, so repeated
     * calls keep using one database and the transaction begun on it covers the DAO's work.
     */
    private Database attachedDataBase(IDaoInterface<T> daoInterface) {
        if (daoInterface.getDataBase() == null) {
            daoInterface.setDataBase(getWritableDataBase());
        }
        return daoInterface.getDataBase();
    }

    @Override
    public T findById(Serializable id) {
        IDaoInterface<T> daoInterface = getDaoInterface();

        // Same attach step as attachedDataBase, written inline; no transaction is opened for the
        // lookup.
        if (daoInterface.getDataBase() == null) {
            daoInterface.setDataBase(getWritableDataBase());
        }
        return daoInterface.findById(id);
    }

    @Override
    public void add(T t) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database database = attachedDataBase(daoInterface);
        // If the DAO call throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the change back; the exception still reaches the caller.
        database.beginTransaction();

        try {
            daoInterface.add(t);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void addBatch(List<T> list) {
        IDaoInterface<T> daoInterface = getDaoInterface();

        Database database = attachedDataBase(daoInterface);
        database.beginTransaction();

        try {
            // Hands the DAO the same database returned by attachedDataBase, so the batch runs on
            // the connection whose transaction is open.
            daoInterface.setDataBase(database);
            // An exception escaping the batch call rolls back every row it had already written, so
            // the list is stored all or nothing.
            daoInterface.addBatch(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveOrUpdate(T t) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database database = attachedDataBase(daoInterface);
        database.beginTransaction();

        try {
            daoInterface.saveOrUpdate(t);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveOrUpdateBatch(List<T> list) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database dataBase = attachedDataBase(daoInterface);
        dataBase.beginTransaction();

        try {
            daoInterface.setDataBase(dataBase);
            // As in addBatch, an exception escaping saveOrUpdateBatch undoes every row of the
            // list.
            daoInterface.saveOrUpdateBatch(list);
            dataBase.setTransactionSuccessful();
        } finally {
            dataBase.endTransaction();
        }
    }

    @Override
    public void deleteBatch(List<T> list) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database dataBase = attachedDataBase(daoInterface);
        dataBase.beginTransaction();

        try {
            daoInterface.setDataBase(dataBase);
            // Same all-or-nothing rule: an exception escaping deleteBatch restores every deleted
            // row, and the array form below behaves alike.
            daoInterface.deleteBatch(list);
            dataBase.setTransactionSuccessful();
        } finally {
            dataBase.endTransaction();
        }
    }

    @Override
    public void deleteBatch(T[] ts) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database dataBase = attachedDataBase(daoInterface);
        dataBase.beginTransaction();

        try {
            daoInterface.setDataBase(dataBase);
            daoInterface.deleteBatch(ts);
            dataBase.setTransactionSuccessful();
        } finally {
            dataBase.endTransaction();
        }
    }

    @Override
    public void delete(T t) {
        IDaoInterface<T> daoInterface = getDaoInterface();
        Database dataBase = attachedDataBase(daoInterface);
        dataBase.beginTransaction();

        try {
            daoInterface.delete(t);
            dataBase.setTransactionSuccessful();
        } finally {
            dataBase.endTransaction();
        }
    }

    @Override
    public List<T> findAll() {
        // Neither attaches a database nor opens a transaction; it uses whatever database the DAO
        // already holds, which a DAO created by class name has from the start.
        IDaoInterface<T> daoInterface = getDaoInterface();
        return daoInterface.findAll();
    }

}
