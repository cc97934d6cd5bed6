/*
 * Builds SQL WHERE fragments for the word book queries and checks whether a table exists. Given a
 * null or empty list, the list builders return null, except hasLevelArgs, which returns an empty
 * string.
 */
package com.quavivik.wordbook.db.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.util.LinkedList;
import java.util.List;

public class ImplUtils {

	public enum DeleteArgs {
		WHEREARGS_DELETE, WHEREARGS_UNDELETE, WHEREARGS_ALL;
	}

	/**
	 * 通过匹配关键字获取sql where条件 and 全匹配
	 * 
	 * @param filed
	 * @return
	 */
	public static Object[] hasWordIdsArgs(String filed, List<Long> serverId) {
		// Returns a two-element array: the clause with one ? per id, then a LinkedList of the ids
		// as strings. For example, field WORD_ID with ids [3, 7] gives "WORD_ID in (?,?)" with
		// args ["3", "7"].
		if (serverId == null || serverId.size() == 0)
			return null;

		Object[] where = new Object[2];
		LinkedList<Object> whereArgs = new LinkedList<Object>();
		String whereStr = filed + " in (";

		int len = serverId.size();
		for (int i = 0; i < len; i++) {
			String serId = String.valueOf(serverId.get(i));
			whereStr += "?";
			whereArgs.add(serId);

			if (i != len - 1) {
				whereStr += ",";
			}
		}
		whereStr += ")";
		where[0] = whereStr;
		where[1] = whereArgs;
		return where;
	}

	/**
	 * Has the same shape as hasWordIdsArgs, but uses not in and keeps the arguments as Integer
	 * values.
	 */
	public static Object[] notHasWordIdsArgs(String filed,
			List<Integer> serverId) {
		if (serverId == null || serverId.size() == 0)
			return null;

		Object[] where = new Object[2];
		LinkedList<Object> whereArgs = new LinkedList<Object>();
		String whereStr = filed + " not in (";

		int len = serverId.size();
		for (int i = 0; i < len; i++) {
			int ser = serverId.get(i);
			whereStr += "?";
			whereArgs.add(ser);

			if (i != len - 1) {
				whereStr += ",";
			}
		}
		whereStr += ")";
		where[0] = whereStr;
		where[1] = whereArgs;
		return where;
	}

	/**
	 * Writes each level's server id directly into the clause and takes no arguments; levels with
	 * server ids 1 and 4 give "LEVEL in (1,4)".
	 */
	public static String hasLevelArgs(String filed, List<HJRawWordLevel> levels) {
		if (levels == null || levels.size() == 0)
			return "";

		String where = filed + " in (";

		int len = levels.size();
		for (int i = 0; i < len; i++) {
			int ser = levels.get(i).getServerId();
			where += ser;

			if (i != len - 1) {
				where += ",";
			}
		}
		where += ")";
		return where;
	}

	public static Object[] hasLangArgs(String filed, List<String> langs) {
		if (langs == null || langs.size() == 0)
			return null;

		Object[] where = new Object[2];
		LinkedList<Object> whereArgs = new LinkedList<Object>();
		String whereStr = filed + " in (";

		int len = langs.size();
		for (int i = 0; i < len; i++) {
			String lang = langs.get(i);
			whereStr += "?";
			whereArgs.add(lang);

			if (i != len - 1) {
				whereStr += ",";
			}
		}
		whereStr += ")";
		where[0] = whereStr;
		where[1] = whereArgs;
		return where;
	}

	/**
	 * WHEREARGS_DELETE yields field=0, WHEREARGS_UNDELETE yields field=1, and WHEREARGS_ALL or
	 * null leaves the empty string.
	 */
	public static String hasDeleteWhereArgs(String filed, DeleteArgs deleteArg) {
		String whereCause = "";
		if (deleteArg == DeleteArgs.WHEREARGS_DELETE) {
			whereCause = filed + "=" + 0;
		} else if (deleteArg == DeleteArgs.WHEREARGS_UNDELETE) {
			whereCause = filed + "=" + 1;
		} else if (deleteArg == DeleteArgs.WHEREARGS_ALL) {

		}
		return whereCause;
	}

	/**
	 * 判断表是否已经存在
	 * 
	 * @param tableName
	 *            表名
	 * @return true: 表已存在 false: 表不存在
	 */
	public static boolean tableIsExist(SQLiteDatabase db, String tableName) {
		if (TextUtils.isEmpty(tableName))
			return false;

		Cursor cursor = null;
		try {
			// Counts tables with this exact name in sqlite_master. Any exception, including one
			// from a null db, is printed and reported as false, and the cursor is closed on every
			// path.
			cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}
