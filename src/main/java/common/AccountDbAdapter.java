package common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.framework.AppApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The accounts that signed in on this device and their raw words to practise (first app version). */
public class AccountDbAdapter {

	static final String DB_NAME = "account.db";
	private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS user (userID TEXT PRIMARY KEY, userName TEXT, "
			+ "userPwd TEXT, lastGetTime INTEGER NOT NULL DEFAULT 0, lastPushTime INTEGER NOT NULL DEFAULT 0)";
	/** One row per word, account and dictionary type; remember and star are 0 or 1. */
	private static final String CREATE_RAWWORD = "CREATE TABLE IF NOT EXISTS rawword (word TEXT NOT NULL, comment TEXT, "
			+ "langs TEXT NOT NULL, addTime INTEGER NOT NULL DEFAULT 0, userID TEXT NOT NULL DEFAULT '', "
			+ "Pronounce TEXT NOT NULL DEFAULT '', rank TEXT, level TEXT, remember INTEGER NOT NULL DEFAULT 0, "
			+ "star INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (word, userID, langs))";
	private static final String WHERE_WORD = "word = ? AND userID = ? AND langs = ?";

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public AccountDbAdapter open() {
		helper = new OneTableDbHelper(AppApplication.appContext, DB_NAME, CREATE_USER);
		db = helper.getWritableDatabase();
		db.execSQL(CREATE_RAWWORD);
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
}
