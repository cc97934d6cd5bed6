/*
 * Stores and loads Message rows in the message-box SQLite table through a helper that this DAO
 * creates and owns. Writers bind each column as a string, with booleans as "1" or "0" and
 * timestamps via Timestamp.toString. cursorToMessages turns rows back into messages by column
 * position. Most methods open the database, run one statement and close it, but rawQuery and
 * insertRow leave it open.
 */
package com.quavivik.msgbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {

  private final MessageDbHelper dbHelper;

  public MessageDao(Context context) {
    dbHelper = new MessageDbHelper(context);
  }

  /*
   * 把Cursor转换为相应的Message
   */
  private List<Message> cursorToMessages(Cursor cursor) {
	// Indexes follow the table's column order: 0 _id, 1 type_id, 2 user_id, 3 msg_id, 4 title, 5
	// description, 6 scheme, 7 image_url, 8 content, 9 create_time, 10 expired_time, 11 is_read,
	// 12 is_delete. An empty cursor gives an empty list, and the cursor is left for the caller to
	// close.
	List<Message> messages = new ArrayList<Message>();

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      Message message = new Message(cursor.getInt(2), cursor.getString(4));
      message.setId(cursor.getInt(0));
      message.setTypeId(cursor.getInt(1));
      message.setMsgId(cursor.getInt(3));
      message.setDescription(cursor.getString(5));
      message.setScheme(cursor.getString(6));
      message.setImageUrl(cursor.getString(7));
      message.setContent(cursor.getString(8));
      try {
        // A create time that Timestamp.valueOf cannot parse becomes the current time, so no
        // returned message lacks one.
        message.setCreateTime(Timestamp.valueOf(cursor.getString(9)));
      } catch (Exception e) {
        message.setCreateTime(new Timestamp(System.currentTimeMillis()));
      }
      try {
        // Unlike the create time, an expiry that fails to parse becomes null.
        message.setExpiredTime(Timestamp.valueOf(cursor.getString(10)));
      } catch (Exception e) {
        message.setExpiredTime(null);
      }
      // Any non-zero value reads as true.
      message.setRead(cursor.getInt(11) == 0 ? false : true);
      message.setDelete(cursor.getInt(12) == 0 ? false : true);

      messages.add(message);
      cursor.moveToNext();
    }
    return messages;
  }

  public void deleteMessage(int id) {
    SQLiteDatabase sqliteDatabase = this.dbHelper.getWritableDatabase();
    // Removes only the row whose _id matches; an id with no row deletes nothing and reports
    // nothing.
    sqliteDatabase.execSQL("delete from " + MessageDbHelper.MESSAGE_BOX_TABLE + " where _id=?", new Integer[] { id });
    sqliteDatabase.close();
  }

  public void close() {
    this.dbHelper.close();
  }

  public MessageDbHelper getDbHelper() {
    return dbHelper;
  }

  public long insertRow(ContentValues values) {
    // Returns SQLiteDatabase.insert's result, which is the new row id or -1 on error, and leaves
    // the database open.
    long id = this.dbHelper.getWritableDatabase().insert(MessageDbHelper.MESSAGE_BOX_TABLE, null, values);
    return id;
  }

  /**
   * Adds a new row and lets autoincrement pick _id, so the message's own id is ignored. Any
   * exception returns false, for example a null create time or a null title against the table's
   * not null constraint. A null expiry is stored as an empty string rather than SQL NULL.
   */
  public boolean insertMessage(Message message) {
    if (message == null) {
      return false;
    }
    try {
      String date = message.getExpiredTime() == null ? "" : message.getExpiredTime().toString();
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      db.execSQL("insert into " + MessageDbHelper.MESSAGE_BOX_TABLE
          + " (type_id, user_id, msg_id, title, description, scheme, image_url, "
          + "content, create_time, expired_time, is_read, is_delete)"
          + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { message.getTypeId() + "", message.getUserId() + "",
          message.getMsgId() + "", message.getTitle(), message.getDescription(), message.getScheme(), message.getImageUrl(),
          message.getContent(), message.getCreateTime().toString(), date, (message.isRead() ? "1" : "0"),
          (message.isDelete() ? "1" : "0") });
      db.close();
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * The caller owns the returned cursor and must close it; the database stays open.
   */
  public Cursor rawQuery(String selection, String[] selectArgs) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery(selection, selectArgs);
    return cursor;
  }

  public List<Message> queryMessages(String conditions) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    // conditions is appended right after the table name, so it must be empty or start with a
    // clause such as " where is_read=0".
    Cursor cursor = db.rawQuery("select * from " + MessageDbHelper.MESSAGE_BOX_TABLE + conditions, null);
    
    List<Message> msgs = this.cursorToMessages(cursor);
    // The cursor is fully copied into the list before it and the database are closed, so the
    // returned messages stay usable.
    if (!cursor.isClosed()) {
      cursor.close();
    }
    db.close();
    return msgs;
  }

  /**
   * Replaces the whole table: every row is deleted, then each message is inserted with a fresh
   * _id. A null list leaves the table alone, while an empty list clears it.
   */
  public void saveMessages(List<Message> messages) {
    if (messages != null) {
      SQLiteDatabase sqliteDatabase = this.dbHelper.getWritableDatabase();
      sqliteDatabase.execSQL("delete from " + MessageDbHelper.MESSAGE_BOX_TABLE);
      for (Message msg : messages) {
        insertMessage(msg);
      }
      sqliteDatabase.close();
    }
  }

  public boolean saveMessage(Message message) {
    if (message == null) {
      return false;
    }
    // Id 0 means the message was never stored, so it takes the insert path. Any other id goes
    // through SQLite REPLACE, which overwrites the row with that _id or creates it, keeping the
    // id.
    if (message.getId() == 0) {
      return insertMessage(message);
    } else {
      try {
        String date = message.getExpiredTime() == null ? "" : message.getExpiredTime().toString();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("replace into " + MessageDbHelper.MESSAGE_BOX_TABLE
            + " (_id, type_id, user_id, msg_id, title, description, scheme, image_url, "
            + "content, create_time, expired_time, is_read, is_delete)"
            + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { message.getId() + "", message.getTypeId() + "",
            message.getUserId() + "", message.getMsgId() + "", message.getTitle(), message.getDescription(), message.getScheme(),
            message.getImageUrl(), message.getContent(), message.getCreateTime().toString(), date, (message.isRead() ? "1" : "0"),
            (message.isDelete() ? "1" : "0") });
        db.close();
      } catch (Exception e) {
        return false;
      }
    }
    return true;
  }

  public void updateMessages(String conditions) {
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    // conditions supplies the rest of the statement, for example " set is_read=1 where user_id=5".
    db.execSQL("update " + MessageDbHelper.MESSAGE_BOX_TABLE + conditions);
    db.close();
  }

  /**
   * Overwrites every column of the row with the message's id. If no row matches, nothing changes,
   * but true is still returned.
   */
  public boolean updateMessage(Message message) {
    if (message == null) {
      return false;
    }
    try {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      String date = message.getExpiredTime() == null ? "" : message.getExpiredTime().toString();
      db.execSQL("update " + MessageDbHelper.MESSAGE_BOX_TABLE
          + " set type_id=?, user_id=?, msg_id=?, title=?, description=?, scheme=?, image_url=?, "
          + "content=?, create_time=?, expired_time=?, is_read=?, is_delete=?" + " where _id=?", new String[] {
          message.getTypeId() + "", message.getUserId() + "", message.getMsgId() + "", message.getTitle(), message.getDescription(),
          message.getScheme(), message.getImageUrl(), message.getContent(), message.getCreateTime().toString(), date,
          (message.isRead() ? "1" : "0"), (message.isDelete() ? "1" : "0"), message.getId() + "" });
      db.close();
    } catch (Exception e) {
      return false;
    }
    return true;
  }
}
