package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** The table of installed dictionaries of the first app version. */
public class DictDbAdapter {

	static final String DB_NAME = "dictinfo.db";
	static final String TABLE = "dict_info";
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (id INTEGER PRIMARY KEY, wordstore TEXT, file_path TEXT, state INTEGER NOT NULL DEFAULT 0, download_url TEXT, md5 TEXT)";

	private final Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DictDbAdapter(Context context) {
		this.context = context;
	}

	public DictDbAdapter open() {
		helper = new OneTableDbHelper(context, DB_NAME, CREATE);
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public void loadAll(List<DictInfo> list) {
		loadDictInfos(list);
	}

	public void loadDictInfos(List<DictInfo> list) {
		Cursor c = db.query(TABLE, new String[] { "id", "wordstore", "file_path", "state", "download_url", "md5" }, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				DictInfo info = new DictInfo();
				info.setId(c.getInt(0));
				info.setWordstore(c.getString(1));
				info.setFilePath(c.getString(2));
				info.setState(c.getInt(3));
				info.setDownloadUrl(c.getString(4));
				info.setMd5(c.getString(5));
				list.add(info);
			}
		} finally {
			c.close();
		}
	}

	public void loadDicts(List<DictInfo> list) {
		loadDictInfos(list);
	}

	/** Inserts each dictionary or replaces the row of its id. */
	public void saveDicts(List<DictInfo> list) {
		for (DictInfo info : list) {
			ContentValues values = new ContentValues();
			values.put("id", info.getId());
			values.put("wordstore", info.getWordstore());
			values.put("file_path", info.getPath());
			values.put("state", info.getState());
			values.put("download_url", info.getDownloadUrl());
			values.put("md5", info.getMd5());
			db.replace(TABLE, null, values);
		}
	}

	public int update(DictInfo info) {
		ContentValues values = new ContentValues();
		values.put("state", info.getState());
		return db.update(TABLE, values, "id=?", new String[] { String.valueOf(info.getId()) });
	}

	public int delete(DictInfo info) {
		return db.delete(TABLE, "id=?", new String[] { String.valueOf(info.getId()) });
	}
}
