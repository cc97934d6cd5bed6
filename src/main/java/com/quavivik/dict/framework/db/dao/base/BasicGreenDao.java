/*
 * Implements the generic DAO contract on top of greenDAO for entity type T with key type E. A
 * subclass supplies the concrete greenDAO DAO and the key property. Each data operation fetches
 * that DAO through getGreenDao on the session built by setDataBase, so setDataBase must run first.
 * Each batch operation runs inside one session transaction, and the array and list forms of a
 * batch do the same work.
 */
package com.quavivik.dict.framework.db.dao.base;

import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;

import java.io.Serializable;
import java.util.List;

import com.quavivik.common.util.LogUtils;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 基于GreenDao的基础DAO
 * 
 */

public abstract class BasicGreenDao<T, E> implements IDaoInterface<T> {

	/**
	 * Built by setDataBase and null until then; each data operation passes it to getGreenDao, and
	 * the batch methods run their transaction on it.
	 */
	private DaoSession mSession;
	
	private Database mDb;
	
	public DaoSession getSession() {
		return this.mSession;
	}
	
	@Override
	public void add(T obj) {
		getGreenDao(mSession).insert(obj);
	}

	@Override
	public void delete(T obj) {
		getGreenDao(mSession).delete(obj);
	}

	@Override
	public void update(T obj) {
		getGreenDao(mSession).update(obj);
	}

	@Override
	public T findById(Serializable id) {
		// The column matched comes from the subclass's getKeyProperty. When several rows match,
		// only the first in query order is returned, and no match gives null.
		WhereCondition cond = getKeyProperty().eq(id);
		List<T> list = getGreenDao(mSession).queryBuilder().where(cond).list();
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public void addBatch(final T[] objs) {
		// The DAO is fetched once, outside the transaction, and captured for the loop.
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// Errors are logged here and rethrown. runInTx therefore rolls back the rows
				// written before the failure, and the caller sees the error. A null array is
				// handled the same way.
				try {
					for (T obj : objs) {
						dao.insert(obj);
					}
				} catch (Throwable e) {
					LogUtils.e("", "", e);
					throw e;
				}
			}
		});
	}
	
	@Override
	public void deleteBatch(final T[] objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (T obj : objs) {
						dao.delete(obj);
					}
				} catch (Throwable e) {
					// Unlike addBatch, the error is only logged and not rethrown. runInTx then
					// treats the transaction as successful and commits the deletions made before
					// the failure, and the caller gets no exception.
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	@Override
	public void updateBatch(final T[] objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (T obj : objs) {
						dao.update(obj);
					}
				} catch (Throwable e) {
					// As in deleteBatch, the error is swallowed, so updates made before the
					// failing entity are committed.
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	@Override
	public void addBatch(final List<T> objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// Errors are handled as in the array form: a failure stops the loop, and the
				// earlier rows are rolled back.
				try {
					int size = objs.size();
					for (int i = 0; i < size; i++) {
						dao.insert(objs.get(i));
					}
				} catch (Throwable e) {
					LogUtils.e("", "", e);
					throw e;
				}
			}
		});
	}
	
	@Override
	public void deleteBatch(final List<T> objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					int size = objs.size();
					for (int i = 0; i < size; i++) {
						dao.delete(objs.get(i));
					}
				} catch (Throwable e) {
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	@Override
	public void updateBatch(final List<T> objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					int size = objs.size();
					for (int i = 0; i < size; i++) {
						dao.update(objs.get(i));
					}
				} catch (Throwable e) {
					// As in the array form, the error is swallowed and earlier updates are
					// committed.
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	@Override
	public void saveOrUpdate(T obj) {
		// insertOrReplace writes a new row, or replaces the row that has the same key.
		getGreenDao(mSession).insertOrReplace(obj);
	}
	
	@Override
	public void saveOrUpdateBatch(final List<T> objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					int size = objs.size();
					for (int i = 0; i < size; i++) {
						dao.insertOrReplace(objs.get(i));
					}
				} catch (Throwable e) {
					// The error is swallowed, so rows written before the failure are committed.
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	@Override
	public void saveOrUpdateBatch(final T[] objs) {
		final AbstractDao<T, E> dao = getGreenDao(mSession);
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (T obj : objs) {
						dao.insertOrReplace(obj);
					}
				} catch (Throwable e) {
					// As in the list form, the error is swallowed and earlier writes are
					// committed.
					LogUtils.e("", "", e);
				}
			}
		});
	}
	
	/**
	 * Must return a usable DAO, because each data operation calls it directly on the result; the
	 * shown implementations cache it after the first call.
	 */
	public abstract AbstractDao<T, E> getGreenDao(DaoSession session);
	
	/**
	 * Column that findById compares with the given id.
	 */
	public abstract Property getKeyProperty();

	@Override
	public void setFilePath(String filePath) {
	}
	
	/**
	 * Overload outside the interface; it ignores its argument and always returns null.
	 */
	public String getFilePath(String filePath) {
		return null;
	}

	@Override
	public void setDataBase(Database database) {
		this.mDb = database;
		DaoMaster mDaoMaster = new DaoMaster(mDb);
		mSession = mDaoMaster.newSession();
		// Called for its side effect: the implementations cache the DAO on the first call, which
		// binds it to this session.
		getGreenDao(mSession);
	}

	@Override
	public Database getDataBase() {
		return mDb;
	}
	
	@Override
	public String getFilePath() {
		return null;
	}

	@Override
	public void refresh(T obj) {
		getGreenDao(mSession).refresh(obj);
	}

	@Override
	public List<T> findAll() {
		// No condition or ordering, so rows come back in the database's default order.
		return getGreenDao(mSession).queryBuilder().list();
	}
	
}
