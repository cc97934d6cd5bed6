/*
 * Maps ReviewLog entities to and from the REVIEW_LOG SQLite table for greenDAO's AbstractDao,
 * which drives inserts, loads and updates through the overridden hooks below. createTable and
 * dropTable manage the schema. bindValues writes an entity's seven fields into statement positions
 * 1 to 7, and readEntity and readKey read them back from cursor columns offset to offset + 6. The
 * column order in the CREATE statement, the Properties ordinals, the bind positions and the cursor
 * offsets must all agree, so a new column has to go into the same slot in every one of them. Dates
 * are stored as epoch milliseconds in INTEGER columns, and null fields become SQL NULL.
 */
package com.quavivik.dictuserdblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "REVIEW_LOG".
*/
public class ReviewLogDao extends AbstractDao<ReviewLog, Long> {

    public static final String TABLENAME = "REVIEW_LOG";

    /**
     * Properties of entity ReviewLog, for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set; each Property's ordinal must equal its
         * column's position in the CREATE statement and its cursor offset in readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Server_raw_id = new Property(1, Long.class, "server_raw_id", false, "SERVER_RAW_ID");
        public final static Property Word_md5 = new Property(2, String.class, "word_md5", false, "WORD_MD5");
        /**
         * Declared as Date but kept in an INTEGER column as milliseconds since the epoch, via
         * getTime() on write and new Date(long) on read.
         */
        public final static Property Review_end_time = new Property(3, java.util.Date.class, "review_end_time", false, "REVIEW_END_TIME");
        public final static Property Review_score = new Property(4, Integer.class, "review_score", false, "REVIEW_SCORE");
        public final static Property Sync_at = new Property(5, java.util.Date.class, "sync_at", false, "SYNC_AT");
        public final static Property Word_deleted = new Property(6, Integer.class, "word_deleted", false, "WORD_DELETED");
    }


    public ReviewLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ReviewLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, every statement gets IF NOT EXISTS, so running this against an
        // existing schema does nothing instead of failing; the same prefix also guards both
        // indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REVIEW_LOG\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"SERVER_RAW_ID\" INTEGER," + // 1: server_raw_id
                "\"WORD_MD5\" TEXT," + // 2: word_md5
                "\"REVIEW_END_TIME\" INTEGER," + // 3: review_end_time
                "\"REVIEW_SCORE\" INTEGER," + // 4: review_score
                "\"SYNC_AT\" INTEGER," + // 5: sync_at
                "\"WORD_DELETED\" INTEGER);"); // 6: word_deleted
        // Non-unique indexes on SERVER_RAW_ID and WORD_MD5 serve lookups and where-clauses on
        // those two columns; duplicate values are allowed.
        db.execSQL("CREATE INDEX " + constraint + "IDX_REVIEW_LOG_SERVER_RAW_ID ON \"REVIEW_LOG\"" +
                " (\"SERVER_RAW_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_REVIEW_LOG_WORD_MD5 ON \"REVIEW_LOG\"" +
                " (\"WORD_MD5\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite removes the table's two indexes along with the table, so no separate DROP INDEX
        // is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REVIEW_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReviewLog entity) {
        // The statement is reused across entities, so it must be cleared first; a null field is
        // simply not bound, and after clearBindings that position is NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // When _id is null on insert, position 1 stays NULL and SQLite assigns the next
            // AUTOINCREMENT rowid, which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, _id);
        }
 
        Long server_raw_id = entity.getServer_raw_id();
        if (server_raw_id != null) {
            stmt.bindLong(2, server_raw_id);
        }
 
        String word_md5 = entity.getWord_md5();
        if (word_md5 != null) {
            stmt.bindString(3, word_md5);
        }
 
        java.util.Date review_end_time = entity.getReview_end_time();
        if (review_end_time != null) {
            // Example: a Date 1000 ms after the epoch is stored as the integer 1000.
            stmt.bindLong(4, review_end_time.getTime());
        }
 
        Integer review_score = entity.getReview_score();
        if (review_score != null) {
            stmt.bindLong(5, review_score);
        }
 
        java.util.Date sync_at = entity.getSync_at();
        if (sync_at != null) {
            stmt.bindLong(6, sync_at.getTime());
        }
 
        Integer word_deleted = entity.getWord_deleted();
        if (word_deleted != null) {
            stmt.bindLong(7, word_deleted);
        }
    }

    /**
     * Does the same binding as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement wrapper; the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReviewLog entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long server_raw_id = entity.getServer_raw_id();
        if (server_raw_id != null) {
            stmt.bindLong(2, server_raw_id);
        }
 
        String word_md5 = entity.getWord_md5();
        if (word_md5 != null) {
            stmt.bindString(3, word_md5);
        }
 
        java.util.Date review_end_time = entity.getReview_end_time();
        if (review_end_time != null) {
            stmt.bindLong(4, review_end_time.getTime());
        }
 
        Integer review_score = entity.getReview_score();
        if (review_score != null) {
            stmt.bindLong(5, review_score);
        }
 
        java.util.Date sync_at = entity.getSync_at();
        if (sync_at != null) {
            stmt.bindLong(6, sync_at.getTime());
        }
 
        Integer word_deleted = entity.getWord_deleted();
        if (word_deleted != null) {
            stmt.bindLong(7, word_deleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, so it is read at offset itself; offset is
        // non-zero when the entity's columns follow other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the seven columns starting at offset; the isNull checks turn SQL
     * NULL into Java null, where getLong or getInt would return 0.
     */
    @Override
    public ReviewLog readEntity(Cursor cursor, int offset) {
        ReviewLog entity = new ReviewLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_raw_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // word_md5
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // review_end_time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // review_score
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // sync_at
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // word_deleted
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place, using the same column mapping as the overload that
     * constructs one.
     */
    @Override
    public void readEntity(Cursor cursor, ReviewLog entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_raw_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWord_md5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReview_end_time(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setReview_score(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSync_at(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setWord_deleted(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReviewLog entity, long rowId) {
        // For an AUTOINCREMENT INTEGER PRIMARY KEY, the rowid returned by the insert is the _ID
        // value, so storing it makes the entity match its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReviewLog entity) {
        // Accepts a null entity and returns null, whereas hasKey requires a non-null entity.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override      
    public boolean hasKey(ReviewLog entity) {
        // The entity must be non-null; a null one throws NullPointerException.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO it may run UPDATE statements and refresh instances of this
        // entity.
        return true;
    }
    
}
