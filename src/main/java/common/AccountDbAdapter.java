package common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.framework.AppApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts that signed in on this device, their raw words to practise and the query history
 * (first app version).
 */
public class AccountDbAdapter {

	static final String DB_NAME = "account.db";
	private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS user (userID TEXT PRIMARY KEY, userName TEXT, "
			+ "userPwd TEXT, lastGetTime INTEGER NOT NULL DEFAULT 0, lastPushTime INTEGER NOT NULL DEFAULT 0)";
	/** One row per word, account and dictionary type; remember and star are 0 or 1. */
	private static final String CREATE_RAWWORD = "CREATE TABLE IF NOT EXISTS rawword (word TEXT NOT NULL, comment TEXT, "
			+ "langs TEXT NOT NULL, addTime INTEGER NOT NULL DEFAULT 0, userID TEXT NOT NULL DEFAULT '', "
			+ "Pronounce TEXT NOT NULL DEFAULT '', rank TEXT, level TEXT, remember INTEGER NOT NULL DEFAULT 0, "
			+ "star INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (word, userID, langs))";
	private static final String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS history (word TEXT NOT NULL, comment TEXT, "
			+ "type INTEGER NOT NULL, time INTEGER NOT NULL, PRIMARY KEY (word, type))";
	private static final String WHERE_WORD = "word = ? AND userID = ? AND langs = ?";

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public AccountDbAdapter open() {
		helper = new OneTableDbHelper(AppApplication.appContext, DB_NAME, CREATE_USER);
		db = helper.getWritableDatabase();
		db.execSQL(CREATE_RAWWORD);
		db.execSQL(CREATE_HISTORY);
		return this;
	}

	public void createTable() {
		open();
	}

	public void close() {
		helper.close();
	}

	public Cursor queryAllUsers() {
		return db.rawQuery("SELECT rowid AS _id, userID, userName FROM user ORDER BY userName", null);
	}

	public Cursor queryUser(String userId) {
		return db.rawQuery("SELECT * FROM user WHERE userID = ?", new String[] { userId });
	}

	public int deleteUser(String userId) {
		return db.delete("user", "userID = ?", new String[] { userId });
	}

	/**
	 * The words of one type and account, oldest first, with the word as _id. star and remember
	 * "0" or "1" keep the words in that state; any other value ("2") keeps both.
	 */
	public Cursor queryWords(String langs, String userId, String star, String remember) {
		List<String> args = new ArrayList<String>(Arrays.asList(langs, userId));
		String sql = "SELECT word AS _id, comment, langs, Pronounce FROM rawword WHERE langs = ? AND userID = ?"
				+ stateFilter("star", star, args) + stateFilter("remember", remember, args) + " ORDER BY addTime";
		return db.rawQuery(sql, args.toArray(new String[args.size()]));
	}

	private static String stateFilter(String column, String state, List<String> args) {
		if (!"0".equals(state) && !"1".equals(state)) {
			return "";
		}
		args.add(state);
		return " AND " + column + " = ?";
	}

	public int isRemembered(String word, String userId, String langs) {
		return wordState("remember", word, userId, langs);
	}

	public int isStarred(String word, String userId, String langs) {
		return wordState("star", word, userId, langs);
	}

	private int wordState(String column, String word, String userId, String langs) {
		Cursor c = db.rawQuery("SELECT " + column + " FROM rawword WHERE " + WHERE_WORD, new String[] { word, userId, langs });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public int setRemembered(String word, int state, String userId, String langs) {
		return setWordState("remember", word, state, userId, langs);
	}

	public int setStarred(String word, int state, String userId, String langs) {
		return setWordState("star", word, state, userId, langs);
	}

	private int setWordState(String column, String word, int state, String userId, String langs) {
		ContentValues values = new ContentValues();
		values.put(column, state);
		return db.update("rawword", values, WHERE_WORD, new String[] { word, userId, langs });
	}

	public boolean hasWord(String word, String userId, String langs) {
		Cursor c = db.rawQuery("SELECT word FROM rawword WHERE " + WHERE_WORD, new String[] { word, userId, langs });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The new row's id, or -1 when the word is already in the account's list of that type. */
	public long addRawWord(String word, String comment, String langs, long addTime, String userId, String pronounce,
			String rank, String level) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("comment", comment);
		values.put("langs", langs);
		values.put("addTime", addTime);
		values.put("userID", userId);
		values.put("Pronounce", pronounce == null ? "" : pronounce);
		values.put("rank", rank);
		values.put("level", level);
		return db.insert("rawword", null, values);
	}

	public int deleteRawWord(String word, String userId, String langs) {
		return db.delete("rawword", WHERE_WORD, new String[] { word, userId, langs });
	}

	/** Keeps one row per word and type, with the time of its latest query. */
	public long saveHistory(String word, String comment, int type, long time) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("comment", comment);
		values.put("type", type);
		values.put("time", time);
		return db.replace("history", null, values);
	}

	/** The queried words, latest first, with _id, word, comment and type. */
	public Cursor getHistoryCursor() {
		return db.rawQuery("SELECT rowid AS _id, word, comment, type FROM history ORDER BY time DESC", null);
	}

	public int clearHistory() {
		return db.delete("history", null, null);
	}
}
