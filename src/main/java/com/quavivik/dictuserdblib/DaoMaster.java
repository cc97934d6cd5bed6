/*
 * Creates and owns the greenDAO schema for the six user tables, at version 3. It gives table
 * creation and dropping for all tables, registers each DAO class so sessions can be built from the
 * shared config map, and provides open helpers. OpenHelper creates the tables on first open.
 * DevOpenHelper handles any version change by dropping every table and creating it again.
 */
package com.quavivik.dictuserdblib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to the open helpers; raising it makes an existing database
     * go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 3;

    public static void createAllTables(Database db, boolean ifNotExists) {
        PhoneMeElementDao.createTable(db, ifNotExists);
        PhoneMeExampleDao.createTable(db, ifNotExists);
        ReaderLogDao.createTable(db, ifNotExists);
        ReviewConfigDao.createTable(db, ifNotExists);
        ReviewLogDao.createTable(db, ifNotExists);
        ReviewWordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        PhoneMeElementDao.dropTable(db, ifExists);
        PhoneMeExampleDao.dropTable(db, ifExists);
        ReaderLogDao.dropTable(db, ifExists);
        ReviewConfigDao.dropTable(db, ifExists);
        ReviewLogDao.dropTable(db, ifExists);
        ReviewWordDao.dropTable(db, ifExists);
    }

    /**
     * Opens (or creates) the named database with DevOpenHelper, so a schema version change wipes
     * all data, and then returns a session with the default Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering fills daoConfigMap, which every newSession passes to DaoSession. A DAO left out
     * here makes DaoSession's lookup for it return null.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PhoneMeElementDao.class);
        registerDaoClass(PhoneMeExampleDao.class);
        registerDaoClass(ReaderLogDao.class);
        registerDaoClass(ReviewConfigDao.class);
        registerDaoClass(ReviewLogDao.class);
        registerDaoClass(ReviewWordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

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
            // Uses plain CREATE TABLE because onCreate runs only for a database with no tables
            // yet.
            createAllTables(db, false);
        }
    }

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
            // Drops all tables, including any user data, then recreates them; the old and new
            // version numbers only appear in the log.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
