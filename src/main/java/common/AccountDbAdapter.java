package common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.framework.AppApplication;

/** The accounts that signed in on this device (first app version). */
public class AccountDbAdapter {

	static final String DB_NAME = "account.db";
	private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS user (userID TEXT PRIMARY KEY, userName TEXT, "
			+ "userPwd TEXT, lastGetTime INTEGER NOT NULL DEFAULT 0, lastPushTime INTEGER NOT NULL DEFAULT 0)";

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public AccountDbAdapter open() {
		helper = new OneTableDbHelper(AppApplication.appContext, DB_NAME, CREATE_USER);
		db = helper.getWritableDatabase();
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
}
