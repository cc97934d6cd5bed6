package com.quavivik.msgbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Defining a class as extending SQLiteOpenHelper requires us to define a constructor and override two methods - onCreate() 
 * and onUpgrade().
 * The super() call in our constructor calls the constructor of SQLiteOpenHelper, passing the context (which is required), 
 * the database name, an optional cursor factory, and the version number. onCreate() is required; this is where we create 
 * our tables and any initial data that we want populated. onUpgrade()is also required, and is used to upgrade the database; 
 * this is where any table alterations or migration code would go.
 */

public class MessageDbHelper extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "msg_box_db";

  /**
   * The leading and trailing spaces let this name be concatenated straight into SQL with no
   * separators. The spaces are ignored by SQLite.
   */
  public static final String MESSAGE_TYPE_TABLE = " HJ_MESSAGE_TYPE ";

  public static final String MESSAGE_BOX_TABLE = " HJ_MESSAGE_BOX ";

  /**
   * Column order here defines the positional indexes used when reading rows, so columns must only
   * ever be appended.
   */
  public static final String CREATE_MESSAGE_TYPE_TABLE = "create table " + MESSAGE_TYPE_TABLE
      + " (_id integer primary key autoincrement not null, "
      + "type_id integer, "
      + "user_id integer, "
      + "type_name text not null, icon_url text, has_new integer)";

  public static final String CREATE_MESSAGE_BOX_TABLE = " create table " + MESSAGE_BOX_TABLE
      + " (_id integer primary key autoincrement not null, "
      + "type_id integer, "
      + "user_id integer, "
      + "msg_id integer, "
      + "title text not null, "
      + "description text, "
      + "scheme text, "
      + "image_url text, "
      + "content text, "
      + "create_time datetime not null, "
      + "expired_time datetime, "
      + "is_read integer, "
      + "is_delete integer)";

  /**
   * Version 1. Raising it makes SQLiteOpenHelper call onUpgrade instead of onCreate on devices
   * that already have the file.
   */
  public MessageDbHelper(Context context) {
	    // 格式是固定的，database名称+version
    super(context, DATABASE_NAME, null, 1);
  }

  /**
   * 第一次使用的时候需要创建数据库
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs once, only when the database file does not exist yet. Tables added later will not
    // appear on existing installs unless onUpgrade creates them.
    db.execSQL(CREATE_MESSAGE_BOX_TABLE);
  }

  /**
   * Nothing is migrated here, so a version bump keeps the existing schema and data as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
  
}
