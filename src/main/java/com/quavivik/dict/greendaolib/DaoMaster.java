/*
 * Defines a seven-table schema at version 13 and builds sessions on it. The constructor registers
 * each DAO class, so the base class holds one configuration per table in daoConfigMap, and
 * newSession passes that map to a DaoSession. The open helpers call createAllTables when Android
 * creates the database. DevOpenHelper calls dropAllTables and then createAllTables when it finds a
 * lower stored version.
 */
package com.quavivik.dict.greendaolib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Written as the database's user version; a database stored with a lower number makes the
	 * helper run onUpgrade.
	 */
	public static final int SCHEMA_VERSION = 13;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		// onCreate passes false, which works because it runs only on an empty database; an
		// existing table would make its create statement fail.
		ArticleDao.createTable(db, ifNotExists);
		DUsersDao.createTable(db, ifNotExists);
		HistoryDao.createTable(db, ifNotExists);
		HjRawWordDao.createTable(db, ifNotExists);
		LexiconDownloadDao.createTable(db, ifNotExists);
		LockScreenWordDao.createTable(db, ifNotExists);
		TranslationHistoryDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		// With ifExists true, a missing table is skipped instead of raising an error.
		ArticleDao.dropTable(db, ifExists);
		DUsersDao.dropTable(db, ifExists);
		HistoryDao.dropTable(db, ifExists);
		HjRawWordDao.dropTable(db, ifExists);
		LexiconDownloadDao.dropTable(db, ifExists);
		LockScreenWordDao.dropTable(db, ifExists);
		TranslationHistoryDao.dropTable(db, ifExists);
	}

	/**
	 * WARNING: Drops all table on Upgrade! Use only during development.
	 * Convenience method using a {@link DevOpenHelper}.
	 */
	public static DaoSession newDevSession(Context context, String name) {
		// getWritableDb opens or creates the file and runs onCreate or onUpgrade before returning,
		// so the tables exist before the session is built.
		Database db = new DevOpenHelper(context, name).getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		// Each registration builds a DaoConfig keyed by DAO class; DaoSession looks every one up,
		// so a DAO left out here makes the session constructor throw.
		super(db, SCHEMA_VERSION);
		registerDaoClass(ArticleDao.class);
		registerDaoClass(DUsersDao.class);
		registerDaoClass(HistoryDao.class);
		registerDaoClass(HjRawWordDao.class);
		registerDaoClass(LexiconDownloadDao.class);
		registerDaoClass(LockScreenWordDao.class);
		registerDaoClass(TranslationHistoryDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope caches loaded entities per session, so loading one row twice in a session
		// returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link DaoMaster#createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all table on Upgrade! Use only during development. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			dropAllTables(db, true);
			onCreate(db);
		}
	}
}
