/*
 * Generic greenDAO wrapper that subclasses bind to one entity by supplying its DAO and key
 * property, with every operation going through the session shared by DBRunTime. Single-item calls
 * run directly, while each batch call wraps its loop in one session transaction through runInTx. A
 * null argument makes a call do nothing. Any SQLiteException is caught, logged and reported
 * through logSQLException instead of propagating, so callers see -1, null or no change when the
 * database fails.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.sqlite.SQLiteException;

import com.quavivik.dict.greendaolib.DaoSession;
import com.quavivik.dict.utils.LogUtils2;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public abstract class BasicGreenDao<T, E> {
	

	/**
	 * 获取会话
	 * 
	 * @return 会话
	 */
	public DaoSession getSession() {
		// Every DAO built on this class shares the one session held by the DBRunTime singleton, so
		// they all work through the same connection and entity cache.
		return DBRunTime.getInstance().getSession();
	}

	/**
	 * 获取增叉改查
	 * 
	 * @return 对象
	 */
	protected abstract AbstractDao<T, E> getGreenDao();

	/**
	 * 获取Key别名
	 * 
	 * @return 别名
	 */
	public abstract Property getKeyProperty();

	/**
	 * 添加对象
	 * 
	 * @param obj 对象
	 * @return 对象Id
	 */
	public long add(T obj) {
		if (null == obj) {
			return -1;
		}
		// -1 is returned both for a null argument and when the insert throws; on success it is the
		// row id greenDAO reports for the new row.
		long re = -1;
		try {
			re = getGreenDao().insert(obj);
		} catch (SQLiteException e) {
			logSQLException(e);
		}

		return re;
	}

	/**
	 * 批量添加
	 * 
	 * @param objs 要添加的对象列表
	 */
	public void addBatch(final List<T> objs) {
		if (null == objs) {
			return;
		}

		// All inserts run in one transaction, but the try sits inside the runnable, so the loop
		// stops at the first failing item and the failure is only logged rather than thrown out of
		// runInTx.
		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				AbstractDao<T, E> db = getGreenDao();
				try {
					int 	size 	= objs.size();
					for (int i = 0; i < size; ++i) {

						db.insert(objs.get(i));

					}
				} catch (SQLiteException e) {

					logSQLException(e);
				}
			}
		});
	}

	/**
	 * 批量添加
	 * 
	 * @param objs 要添加的对象列表
	 */
	protected void addBatch(final T[] objs) {
		if (null == objs) {
			return;
		}

		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				AbstractDao<T, E> db = getGreenDao();
				try {
					for (T t : objs) {

						db.insert(t);
					}

				} catch (SQLiteException e) {

					logSQLException(e);
				}

			}
		});
	}

	/**
	 * 根据Id查找
	 * 
	 * @param id 编号
	 * @return 对象
	 */
	public T findById(Serializable id) {
		if (null == id) {
			return null;
		}
		T obj = null;
		try {
			// Looks up by the subclass's key property through a query, and takes the first row if
			// several match.
			List<T> list = getGreenDao().queryBuilder().where(getKeyProperty().eq(id)).list();
			if (null != list && !list.isEmpty()) {
				obj = list.get(0);
			}

		} catch (SQLiteException e) {
			logSQLException(e);
		}

		return obj;
	}

	public List<T> findAll() {
		List<T> result 	= null;
		try {
			// Returns null, not an empty list, when the query fails.
			result = getGreenDao().queryBuilder().list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}

		return result;
	}

	/**
	 * 更新对象
	 * 
	 * @param obj 对象
	 */
	public void update(T obj) {
		if (null == obj) {
			return;
		}
		try {
			getGreenDao().update(obj);
		} catch (SQLiteException e) {
			logSQLException(e);
		}

	}

	/**
	 * 批量更新对象
	 * @param objs
	 */
	public void updateBatch(final List<T> objs) {
		if (objs == null) {
			return;
		}
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0, size = objs.size(); i < size; i++) {
						// getGreenDao() is called on each pass here, whereas the array version
						// fetches the DAO once; both resolve through the same shared session.
						getGreenDao().update(objs.get(i));
					}
				} catch (SQLiteException e) {
					logSQLException(e);
				}
			}
		});
	}

	/**
	 * 批量更新对象
	 * @param objs
	 */
	public void updateBatch(final T[] objs) {
		if (objs == null) {
			return;
		}

		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				AbstractDao<T, E> db = getGreenDao();
				try {
					for (T t : objs) {

						db.update(t);
					}

				} catch (SQLiteException e) {

					logSQLException(e);
				}

			}
		});
	}

	/**
	 * 更新或添加对象
	 * 
	 * @param obj 对象
	 */
	public void saveOrUpdate(T obj) {
		if (null == obj) {
			return;
		}
		try {
			// insertOrReplace writes the row whether or not one with the same key already exists,
			// replacing the stored one.
			getGreenDao().insertOrReplace(obj);
		} catch (SQLiteException e) {
			logSQLException(e);
		}

	}

	/**
	 * 批量存储或批量更新
	 * @param objs
	 */
	public void saveOrUpdateBatch(final List<T> objs) {
		if (objs == null) {
			return;
		}
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0, size = objs.size(); i < size; i++) {
						getGreenDao().insertOrReplace(objs.get(i));
					}
				} catch (SQLiteException e) {
					logSQLException(e);
				}
			}
		});
	}

	/**
	 * 批量存储或批量更新
	 * @param objs
	 */
	public void saveOrUpdateBatch(final T[] objs) {
		if (objs == null) {
			return;
		}
		getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					for (T t : objs) {
						getGreenDao().insertOrReplace(t);
					}

				} catch (SQLiteException e) {
					logSQLException(e);
				}
			}
		});
	}

	/**
	 * 更新对象。这里更新的对象和要提供的数据库里面原先存在的对是同一个对象
	 * 
	 * @param obj 对象
	 */
	public void refresh(T obj) {
		if (null == obj) {
			return;
		}
		try {
			// Reloads the fields of obj from its stored row, so in-memory changes not yet saved
			// are overwritten.
			getGreenDao().refresh(obj);
		} catch (SQLiteException e) {
			logSQLException(e);
		}

	}

	/**
	 * 删除对象
	 * 
	 * @param obj 对象
	 */
	public void delete(T obj) {
		if (null == obj) {
			return;
		}
		try {
			getGreenDao().delete(obj);
		} catch (SQLiteException e) {
			logSQLException(e);
		}

	}

	/***
	 * 批量删除
	 * 
	 * @param varArgsObjs 要删除的对象列表
	 */
	public void deleteBatch(final T[] varArgsObjs) {
		if (null == varArgsObjs) {
			return;
		}

		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				AbstractDao<T, E> db = getGreenDao();
				try {
					for (T item : varArgsObjs) {
						db.delete(item);
					}

				} catch (SQLiteException e) {

					logSQLException(e);
				}
			}
		});
	}

	/**
	 * 删除列表中的对象
	 * 
	 * @param objs
	 */
	public void deleteBatch(final List<T> objs) {
		if (null == objs) {
			return;
		}

		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				AbstractDao<T, E> db = getGreenDao();
				try {
					int size = objs.size();
					for (int i = 0; i < size; ++i) {

						db.delete(objs.get(i));

					}
				} catch (SQLiteException e) {

					logSQLException(e);
				}
			}

		});
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {

		// Takes no argument and so has no null check; the whole table is cleared inside one
		// transaction.
		getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				try {
					getGreenDao().deleteAll();
				} catch (SQLiteException e) {

					logSQLException(e);
				}

			}
		});

	}

	/**
	 * Shared failure path for every method here: logs the stack under a fixed tag and also hands
	 * the exception to the reporting helper.
	 */
	public void logSQLException(Exception e) {
		LogUtils2.logErrorWithStack("BasicGreenDao", "logSQLException ", e);
		LogUtils2.reportException(e);
	}
}
