/*
 * Keeps, per book and per user, a doubly linked ordering of word ids in one SQLite table, where
 * each row names its word, its previous word and its next word, and 0 marks both ends of the
 * chain. addSort puts a batch of words in front of the current head. deleteSort(HJWordSort)
 * unlinks a row by repointing its neighbours before removing it, and the qry methods find rows by
 * their links. Callers pass -1 for the not-logged-in user; it is stored as NULL, and the count and
 * delete-by-book queries turn -1 back into IS NULL. Methods that touch the database use the
 * SQLiteDatabase passed to them, and the class keeps only its singleton reference.
 */
package com.quavivik.wordbook.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quavivik.wordbook.db.module.HJWordSort;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 词排序链表表
 */
public class DBWordSort implements DBHelper.ISQLiteTableHelper {

	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static DBWordSort sDBWordSort;

	/** 表名 */
	public static final String TABLE_NAME = "raw_word_sort";
	public static final String COLUMN_BOOK_ID = "BOOK_ID";
	/** COLUMN_USER_ID==-1代表未登录 */
	public static final String COLUMN_USER_ID = "USER_ID";
	/**
	 * PRE_ID and NEXT_ID hold the word id of the neighbouring row in the same book, or 0
	 * (getHeadId/getEndId) at the head and at the end.
	 */
	public static final String COLUMN_PRE_ID = "PRE_ID";
	public static final String COLUMN_NEXT_ID = "NEXT_ID";
	/**
	 * The row's own word id; together with book id and user id it forms the primary key.
	 */
	public static final String COLUMN_ID = "WORD_ID";

	public static DBWordSort getInstance() {

		if (sDBWordSort == null) {
			synchronized (DBWordSort.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (sDBWordSort == null) {
					sDBWordSort = new DBWordSort();
				}
			}
		}

		return sDBWordSort;

	}

	@Override
	public void onCreate(SQLiteDatabase a_sqlite_database) {

		// With a null database the method returns and no table is created.
		if (a_sqlite_database == null)
			return;
		final StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
		sb.append(COLUMN_ID + " INTEGER NOT NULL,");
		sb.append(COLUMN_BOOK_ID + " INTEGER NOT NULL,");
		sb.append(COLUMN_USER_ID + " INTEGER,");
		sb.append(COLUMN_PRE_ID + " INTEGER NOT NULL,");
		sb.append(COLUMN_NEXT_ID + " INTEGER NOT NULL,");
		sb.append("PRIMARY KEY (" + COLUMN_ID + "," + COLUMN_BOOK_ID + "," + COLUMN_USER_ID + ")");
		sb.append(");");
		a_sqlite_database.execSQL(sb.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase a_sqlite_database, int a_old_version, int a_new_version) {

	}

	/**
	 * Finds the row for one word in one book; the user column is not part of the filter, so the
	 * cursor's first match is returned whatever its user. Returns null when nothing matches.
	 */
	public HJWordSort qryCurrentSort(SQLiteDatabase a_sql_lite_database, long a_word_id, long a_book_id) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM " + TABLE_NAME + " WHERE ");
		sb.append(COLUMN_ID + "=" + a_word_id);
		sb.append(" AND " + COLUMN_BOOK_ID + "=" + a_book_id);
		Cursor cursor_sort = a_sql_lite_database.rawQuery(sb.toString(), null);
		try {
			if (cursor_sort.getCount() == 0) {
				return null;
			}
			cursor_sort.moveToFirst();
			return createSort(cursor_sort);
		} finally {
			cursor_sort.close();
		}
	}

	/**
	 * Counts a book's rows for one user; -1 selects rows whose USER_ID is NULL, which is how
	 * insertSortBySQLiteStatement stores the not-logged-in user.
	 */
	public int getCount(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_user_id) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT COUNT(*) AS CURRENT_COUNT FROM " + TABLE_NAME + " WHERE 1=1");
		sb.append(" AND " + COLUMN_BOOK_ID + "=" + a_book_id);
		if (a_user_id == -1) {
			sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
		} else {
			sb.append(" AND " + COLUMN_USER_ID + "=" + a_user_id);
		}
		Cursor cursor_sort = a_sql_lite_database.rawQuery(sb.toString(), null);
		try {
			if (cursor_sort.getCount() == 0) {
				return 0;
			}
			cursor_sort.moveToFirst();
			int count = cursor_sort.getInt(cursor_sort.getColumnIndex("CURRENT_COUNT"));
			return count;
		} finally {
			cursor_sort.close();
		}
	}

	/**
	 * Returns the first row whose PRE_ID equals a_pre_id, that is the row that follows word
	 * a_pre_id, or null if there is none.
	 */
	public HJWordSort qryPreSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_pre_id) {

		List<HJWordSort> list = qrySort(a_sql_lite_database, a_book_id, a_pre_id, -1);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The head is the row whose PRE_ID equals getHeadId(), which is 0.
	 */
	public HJWordSort qryHeadSort(SQLiteDatabase a_sql_lite_database, long a_book_id) {

		List<HJWordSort> list = qrySort(a_sql_lite_database, a_book_id, getHeadId(), -1);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the first row whose NEXT_ID equals a_next_id, that is the row just before word
	 * a_next_id.
	 */
	public HJWordSort qryNextSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_next_id) {

		List<HJWordSort> list = qrySort(a_sql_lite_database, a_book_id, -1, a_next_id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The end is the row whose NEXT_ID equals getEndId(), which is 0.
	 */
	public HJWordSort qryEndSort(SQLiteDatabase a_sql_lite_database, long a_book_id) {

		List<HJWordSort> list = qrySort(a_sql_lite_database, a_book_id, -1, getEndId());
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Filters on book id plus each link that is not -1, so -1 for both links returns every row of
	 * the book. The user column is selected but not filtered. When nothing matches it returns null
	 * rather than an empty list, which is why the qry*Sort wrappers null-check before calling
	 * get(0).
	 */
	public List<HJWordSort> qrySort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_pre_id, long a_nex_id) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ");
		sb.append(COLUMN_ID + ",");
		sb.append(COLUMN_BOOK_ID + ",");
		sb.append(COLUMN_PRE_ID + ",");
		sb.append(COLUMN_USER_ID + ",");
		sb.append(COLUMN_NEXT_ID + " ");
		sb.append("FROM " + TABLE_NAME + " WHERE ");
		sb.append(COLUMN_BOOK_ID + "=" + a_book_id);
		if (a_pre_id != -1) {
			sb.append(" AND " + COLUMN_PRE_ID + "=" + a_pre_id);
		}
		if (a_nex_id != -1) {
			sb.append(" AND " + COLUMN_NEXT_ID + "=" + a_nex_id);
		}
		LogUtils.e("qrySort", "sb:" + sb.toString());
		Cursor cursor_sort = a_sql_lite_database.rawQuery(sb.toString(), null);
		
		LogUtils.e("qrySort", "qrySort.size:" + cursor_sort.getCount());
		try {
			if (cursor_sort.getCount() == 0) {
				return null;
			}
			List<HJWordSort> list = new ArrayList<HJWordSort>();
			// The cursor starts before the first row, so moveToNext reads every row including the
			// first.
			while (cursor_sort.moveToNext()) {
				list.add(createSort(cursor_sort));
			}
			return list;
		} finally {
			cursor_sort.close();
		}
	}

	/**
	 * Marker kept in PRE_ID of the first row of a chain.
	 */
	public int getHeadId() {

		return 0;
	}

	/**
	 * Marker kept in NEXT_ID of the last row; it has the same value, 0, as getHeadId.
	 */
	public int getEndId() {

		return 0;
	}

	/**
	 * Removes the whole chain of one book for one user, with -1 meaning the NULL user. Returns
	 * false only if delete throws, not when no row matched.
	 */
	public boolean deleteAllSortByBookId(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_user_id) {

		StringBuffer sb = new StringBuffer();
		sb.append(COLUMN_BOOK_ID + "=" + a_book_id);
		if (a_user_id != -1) {
			sb.append(" AND " + COLUMN_USER_ID + "=" + a_user_id);
		} else {
			sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
		}
		// 删除表排序
		try {
			a_sql_lite_database.delete(DBWordSort.TABLE_NAME, sb.toString(), null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	/**
	 * Maps the cursor's current row to an HJWordSort, so the caller must position the cursor
	 * first. Returns null for a null cursor or when any read throws.
	 */
	private HJWordSort createSort(Cursor a_cursor_sort) {

		if (a_cursor_sort == null) {
			return null;
		}
		HJWordSort sort = new HJWordSort();

		try {
			// USER_ID is read as a string so that SQL NULL comes back as null and maps to -1; a
			// stored 7 becomes 7L.
			String userId = a_cursor_sort.getString(a_cursor_sort.getColumnIndex(DBWordSort.COLUMN_USER_ID));
			long uId = -1;
			if (userId != null) {
				uId = Long.valueOf(userId);
			}
			sort.setId(a_cursor_sort.getInt(a_cursor_sort.getColumnIndex(DBWordSort.COLUMN_ID)));
			sort.setBookId(a_cursor_sort.getInt(a_cursor_sort.getColumnIndex(DBWordSort.COLUMN_BOOK_ID)));
			sort.setPreId(a_cursor_sort.getInt(a_cursor_sort.getColumnIndex(DBWordSort.COLUMN_PRE_ID)));
			sort.setNextId(a_cursor_sort.getInt(a_cursor_sort.getColumnIndex(DBWordSort.COLUMN_NEXT_ID)));
			sort.setUserId(uId);
			return sort;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes the word's row in this book. Returns false when no row matched.
	 */
	private boolean deleteSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_id) {

		// The word id is joined into the clause while the book id is bound as an argument; the
		// user column is not filtered.
		int i = a_sql_lite_database.delete(TABLE_NAME, COLUMN_ID + "=" + a_id + " AND " + COLUMN_BOOK_ID + "=?", new String[] { String.valueOf(a_book_id) });
		return i == 0 ? false : true;
	}

	/**
	 * Inserts every node through one compiled statement and rebinds all five parameters for each
	 * row, so no value carries over from the row before. A null list returns false; an empty list
	 * returns true and inserts nothing. It returns false as soon as executeInsert reports -1 or a
	 * bind or insert throws, and rows already inserted stay. The statement is closed in every
	 * case.
	 */
	private boolean insertSortBySQLiteStatement(SQLiteDatabase a_sql_lite_database, List<HJWordSort> a_sord_list) {

		if (a_sord_list == null)
			return false;
		StringBuffer insertSql = new StringBuffer();
		insertSql.append("INSERT INTO " + TABLE_NAME + " (");
		insertSql.append(COLUMN_ID + ",");
		insertSql.append(COLUMN_BOOK_ID + ",");
		insertSql.append(COLUMN_PRE_ID + ",");
		insertSql.append(COLUMN_USER_ID + ",");
		insertSql.append(COLUMN_NEXT_ID + " ");
		insertSql.append(") values(?,?,?,?,?)");
		SQLiteStatement sqLiteStatement = a_sql_lite_database.compileStatement(insertSql.toString());
		try {
			for (HJWordSort sort : a_sord_list) {
				sqLiteStatement.bindLong(1, sort.getId());
				sqLiteStatement.bindLong(2, sort.getBookId());
				sqLiteStatement.bindLong(3, sort.getPreId());
				// -1 is written as NULL so the row matches the IS NULL filters in getCount and
				// deleteAllSortByBookId.
				if (sort.getUserId() == -1) {
					sqLiteStatement.bindNull(4);
				} else {
					sqLiteStatement.bindLong(4, sort.getUserId());
				}
				sqLiteStatement.bindLong(5, sort.getNextId());
				long id = sqLiteStatement.executeInsert();
				if (id < 0) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			sqLiteStatement.close();
		}
		return true;

	}

	/**
	 * Sets PRE_ID to a_id on the row of this book whose word id is a_pre_id. A target of 0 is the
	 * head/end mark with no row, so nothing is updated and 0 is returned.
	 */
	public int updatePreSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_pre_id, long a_id) {

		if (a_pre_id == 0) {
			return 0;
		}
		LogUtils.e("updatePreSort", "updatePreSort COLUMN_PRE_ID:" + a_id + "|COLUMN_ID:" + a_pre_id);
		ContentValues values = new ContentValues();
		values.put(DBWordSort.COLUMN_PRE_ID, a_id);
		return a_sql_lite_database.update(TABLE_NAME, values, DBWordSort.COLUMN_ID + "=" + a_pre_id + " AND " + DBWordSort.COLUMN_BOOK_ID + "=?", new String[] { String.valueOf(a_book_id) });

	}

	/**
	 * Sets NEXT_ID to a_id on the row of this book whose word id is a_next_id. A target of 0 is
	 * skipped in the same way.
	 */
	public int updateNextSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_next_id, long a_id) {

		if (a_next_id == 0) {
			return 0;
		}
		LogUtils.e("updatePreSort", "updatePreSort COLUMN_NEXT_ID:" + a_id + "|COLUMN_ID:" + a_next_id);
		ContentValues values = new ContentValues();
		values.put(DBWordSort.COLUMN_NEXT_ID, a_id);
		return a_sql_lite_database.update(TABLE_NAME, values, DBWordSort.COLUMN_ID + "=" + a_next_id + " AND " + DBWordSort.COLUMN_BOOK_ID + "=?", new String[] { String.valueOf(a_book_id) });

	}

	/**
	 * Rewrites both links of row a_id in this book. An id of 0 returns 0 without updating.
	 */
	public int updateSort(SQLiteDatabase a_sql_lite_database, long a_book_id, long a_id, long a_next_id, long a_pre_id) {

		if (a_id == 0) {
			return 0;
		}
		LogUtils.e("updatePreSort", "updatePreSort COLUMN_NEXT_ID:" + a_next_id + "|COLUMN_PRE_ID:" + a_pre_id + "|COLUMN_ID:" + a_id);
		ContentValues values = new ContentValues();
		values.put(DBWordSort.COLUMN_PRE_ID, a_pre_id);
		values.put(DBWordSort.COLUMN_NEXT_ID, a_next_id);
		return a_sql_lite_database.update(TABLE_NAME, values, DBWordSort.COLUMN_ID + "=" + a_id + " AND " + DBWordSort.COLUMN_BOOK_ID + "=?", new String[] { String.valueOf(a_book_id) });
	}

	/**
	 * Unlinks a node: the previous row's NEXT_ID takes this node's next, the next row's PRE_ID
	 * takes this node's previous, and then the row is deleted. For 5<->7<->9, deleting 7 sets row
	 * 5's NEXT_ID to 9 and row 9's PRE_ID to 5. The links come from a_sort, not from the table, so
	 * a_sort must hold the current ones. Returns false at the first update that changes no row,
	 * and the row is then not deleted.
	 */
	public boolean deleteSort(SQLiteDatabase a_sql_lite_database, HJWordSort a_sort) {

		if (a_sort.getPreId() != getHeadId()) {
			int c = updateNextSort(a_sql_lite_database, a_sort.getBookId(), a_sort.getPreId(), a_sort.getNextId());
			if (c <= 0) {
				return false;
			}
		}
		if (a_sort.getNextId() != getEndId()) {
			int c = updatePreSort(a_sql_lite_database, a_sort.getBookId(), a_sort.getNextId(), a_sort.getPreId());
			if (c <= 0) {
				return false;
			}
		}
		return deleteSort(a_sql_lite_database, a_sort.getBookId(), a_sort.getId());
	}

	/**
	 * 把未登录用户排序修改为登录
	 * 
	 * @param a_sql_lite_database
	 *            数据库操作
	 * @param a_user_id
	 *            用户id
	 * @return 修改结果
	 */
	public boolean updateSortUnLoginToUser(SQLiteDatabase a_sql_lite_database, long a_user_id) {

		try {
			ContentValues values = new ContentValues();
			values.put(DBWordSort.COLUMN_USER_ID, a_user_id);
			// Every row with a NULL user, in every book, is moved to a_user_id; the changed-row
			// count is not checked, so true is returned even when no row matched.
			a_sql_lite_database.update(TABLE_NAME, values, DBWordSort.COLUMN_USER_ID + " IS NULL", null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Inserts a_word_id_list, in list order, before the book's current head, which is found by
	 * book id only. Example: head 3 and ids [5,7,9] give row 3 PRE_ID 9, then insert 5 (pre 0,
	 * next 7), 7 (pre 5, next 9) and 9 (pre 7, next 3). With no head, the last new node gets
	 * NEXT_ID 0. Returns false for an empty list or a failed step.
	 */
	public boolean addSort(SQLiteDatabase a_sql_lite_database, List<Long> a_word_id_list, long a_book_id, long a_user_id) {

		List<Long> ids = a_word_id_list;
		LogUtils.e("ids", "ids.size():" + ids.size());
		if (ids == null || ids.size() == 0) {
			return false;
		}
		try {
			long next_id = getEndId();
			HJWordSort sord = qryHeadSort(a_sql_lite_database, a_book_id);
			if (sord != null) {
				next_id = sord.getId();
				// The old head is pointed back at the last new id before any new row exists; if no
				// row is updated, the method stops before inserting.
				int i = updatePreSort(a_sql_lite_database, a_book_id, sord.getId(), ids.get(ids.size() - 1));
				if (i <= 0) {
					return false;
				}
			}
			List<HJWordSort> sort_list = new ArrayList<HJWordSort>();
			sord = null;
			for (int i = 0; i < ids.size(); i++) {
				HJWordSort tes_sord = new HJWordSort();
				long wordId = ids.get(i);
				tes_sord.setId(wordId);
				tes_sord.setBookId(a_book_id);
				tes_sord.setUserId(a_user_id);

				// Each node links back to the node built before it, and that earlier node, already
				// in sort_list, gets its NEXT_ID through the same reference before the list is
				// inserted.
				if (sord != null) {
					tes_sord.setPreId(sord.getId());
					sord.setNextId(wordId);
				}
				// The first node is forced to the head marker; with a single id this branch and
				// the next both apply, giving pre 0 and next next_id.
				if (i == 0) {
					tes_sord.setPreId(getHeadId());
				}
				if (i == ids.size() - 1) {
					tes_sord.setNextId(next_id);
				}
				sord = tes_sord;
				sort_list.add(tes_sord);
			}
			boolean is_success = insertSortBySQLiteStatement(a_sql_lite_database, sort_list);
			if (!is_success) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
