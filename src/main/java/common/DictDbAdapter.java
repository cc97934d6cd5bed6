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
			+ " (id INTEGER PRIMARY KEY, wordstore TEXT, file_path TEXT, state INTEGER NOT NULL DEFAULT 0, download_url TEXT, md5 TEXT, status INTEGER NOT NULL DEFAULT 0)";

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
		Cursor c = db.query(TABLE, new String[] { "id", "wordstore", "file_path", "state", "download_url", "md5", "status" }, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				DictInfo info = new DictInfo();
				info.setId(c.getInt(0));
				info.setWordstore(c.getString(1));
				info.setFilePath(c.getString(2));
				info.setState(c.getInt(3));
				info.setDownloadUrl(c.getString(4));
				info.setMd5(c.getString(5));
				info.setStatus(c.getInt(6));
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
			values.put("status", info.getStatus());
			db.replace(TABLE, null, values);
		}
	}

	public void saveDictInfos(List<DictInfo> list) {
		if (list != null) {
			saveDicts(list);
		}
	}

	/** Takes the server's address and checksum into the rows of dictionaries kept here. */
	public void saveList(List<DictInfo> list) {
		for (DictInfo info : list) {
			ContentValues values = new ContentValues();
			values.put("wordstore", info.getWordstore());
			values.put("download_url", info.getDownloadUrl());
			values.put("md5", info.getMd5());
			db.update(TABLE, values, "id=?", new String[] { String.valueOf(info.getId()) });
		}
	}

	/** Gives the listed dictionaries the state and download status kept here. */
	public void refreshList(List<DictInfo> list) {
		for (DictInfo info : list) {
			Cursor c = db.query(TABLE, new String[] { "state", "status" }, "id=?",
					new String[] { String.valueOf(info.getId()) }, null, null, null);
			try {
				if (c.moveToFirst()) {
					info.setState(c.getInt(0));
					info.setStatus(c.getInt(1));
				}
			} finally {
				c.close();
			}
		}
	}

	/** Keeps the listed dictionaries that are downloaded or pending. */
	public void updateList(List<DictInfo> list) {
		for (DictInfo info : list) {
			if (info.getStatus() != DictInfo.STATUS_NONE) {
				List<DictInfo> one = new java.util.ArrayList<DictInfo>();
				one.add(info);
				saveDicts(one);
			}
		}
	}

	/** Whether a dictionary is still pending download. */
	public boolean needsUpdate() {
		Cursor c = db.query(TABLE, new String[] { "id" }, "status=?",
				new String[] { String.valueOf(DictInfo.STATUS_DOWNLOADING) }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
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
