/*
 * Maps ReviewWord objects to and from rows of the REVIEW_WORD SQLite table through greenDAO, with
 * the WORD_MD5 text column as the primary key. Each column has one ordinal, used as its place in
 * the CREATE statement, as its 1-based bind index (ordinal plus one) when writing and as its
 * cursor offset when reading. The create statement, both binders and both readers must therefore
 * list the columns in the same order. Dates are stored as epoch-millisecond integers, and null
 * fields are left as SQL NULL. The key comes from the entity, not from the SQLite row id.
 */
package com.quavivik.dictuserdblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "REVIEW_WORD".
*/
public class ReviewWordDao extends AbstractDao<ReviewWord, String> {

    /**
     * createTable and dropTable write this name into their SQL by hand instead of using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "REVIEW_WORD";

    /**
     * Properties of entity ReviewWord.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that the binders and readers depend
         * on, and the fourth marks the primary key.
         */
        public final static Property
                Server_raw_id = new Property(0, Long.class, "server_raw_id", false, "SERVER_RAW_ID");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property Word_id = new Property(2, Long.class, "word_id", false, "WORD_ID");
        public final static Property Book_id = new Property(3, Long.class, "book_id", false, "BOOK_ID");
        public final static Property
                Word_ext = new Property(4, String.class, "word_ext", false, "WORD_EXT");
        public final static Property
                From_lan = new Property(5, String.class, "from_lan", false, "FROM_LAN");
        public final static Property To_lan = new Property(6, String.class, "to_lan", false, "TO_LAN");
        public final static Property
                Review_times = new Property(7, Integer.class, "review_times", false, "REVIEW_TIMES");
        public final static Property
                Next_review_time = new Property(8, Date.class, "next_review_time", false, "NEXT_REVIEW_TIME");
        public final static Property
                Last_review_time = new Property(9, Date.class, "last_review_time", false, "LAST_REVIEW_TIME");
        public final static Property
                Last_review_flow = new Property(10, String.class, "last_review_flow", false, "LAST_REVIEW_FLOW");
        public final static Property
                Review_scores = new Property(11, String.class, "review_scores", false, "REVIEW_SCORES");
        public final static Property
                Sync_at = new Property(12, Date.class, "sync_at", false, "SYNC_AT");
        public final static Property Type = new Property(13, Integer.class, "type", false, "TYPE");
        /**
         * The only property flagged as primary key, matching the TEXT PRIMARY KEY NOT NULL column
         * in createTable and the key type String of this DAO.
         */
        public final static Property
                Word_md5 = new Property(14, String.class, "word_md5", true, "WORD_MD5");
    }


    public ReviewWordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Gives AbstractDao the DaoSession that owns this DAO, unlike the config-only constructor
     * above.
     */
    public ReviewWordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table; with false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates go into INTEGER columns as milliseconds. Because WORD_MD5 is NOT NULL, a row whose
        // md5 is null is rejected even though the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REVIEW_WORD\" (" +
                "\"SERVER_RAW_ID\" INTEGER," + // 0: server_raw_id
                "\"WORD\" TEXT," + // 1: word
                "\"WORD_ID\" INTEGER," + // 2: word_id
                "\"BOOK_ID\" INTEGER," + // 3: book_id
                "\"WORD_EXT\" TEXT," + // 4: word_ext
                "\"FROM_LAN\" TEXT," + // 5: from_lan
                "\"TO_LAN\" TEXT," + // 6: to_lan
                "\"REVIEW_TIMES\" INTEGER," + // 7: review_times
                "\"NEXT_REVIEW_TIME\" INTEGER," + // 8: next_review_time
                "\"LAST_REVIEW_TIME\" INTEGER," + // 9: last_review_time
                "\"LAST_REVIEW_FLOW\" TEXT," + // 10: last_review_flow
                "\"REVIEW_SCORES\" TEXT," + // 11: review_scores
                "\"SYNC_AT\" INTEGER," + // 12: sync_at
                "\"TYPE\" INTEGER," + // 13: type
                "\"WORD_MD5\" TEXT PRIMARY KEY NOT NULL );"); // 14: word_md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error instead
        // of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REVIEW_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReviewWord entity) {
        // The statement is reused across entities and null fields skip their bind, so without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long server_raw_id = entity.getServer_raw_id();
        if (server_raw_id != null) {
            // The bind index is the property ordinal plus one, so server_raw_id, ordinal 0, goes
            // to parameter 1.
            stmt.bindLong(1, server_raw_id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        Long word_id = entity.getWord_id();
        if (word_id != null) {
            stmt.bindLong(3, word_id);
        }
 
        Long book_id = entity.getBook_id();
        if (book_id != null) {
            stmt.bindLong(4, book_id);
        }
 
        String word_ext = entity.getWord_ext();
        if (word_ext != null) {
            stmt.bindString(5, word_ext);
        }
 
        String from_lan = entity.getFrom_lan();
        if (from_lan != null) {
            stmt.bindString(6, from_lan);
        }
 
        String to_lan = entity.getTo_lan();
        if (to_lan != null) {
            stmt.bindString(7, to_lan);
        }
 
        Integer review_times = entity.getReview_times();
        if (review_times != null) {
            // The Integer widens to long, since SQLite statements have no separate int binding.
            stmt.bindLong(8, review_times);
        }
 
        Date next_review_time = entity.getNext_review_time();
        if (next_review_time != null) {
            // The Date becomes its epoch milliseconds, so a Date 1500 ms after the epoch binds
            // 1500, and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(9, next_review_time.getTime());
        }
 
        Date last_review_time = entity.getLast_review_time();
        if (last_review_time != null) {
            stmt.bindLong(10, last_review_time.getTime());
        }
 
        String last_review_flow = entity.getLast_review_flow();
        if (last_review_flow != null) {
            stmt.bindString(11, last_review_flow);
        }
 
        String review_scores = entity.getReview_scores();
        if (review_scores != null) {
            stmt.bindString(12, review_scores);
        }
 
        Date sync_at = entity.getSync_at();
        if (sync_at != null) {
            stmt.bindLong(13, sync_at.getTime());
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type);
        }
 
        String word_md5 = entity.getWord_md5();
        if (word_md5 != null) {
            // If word_md5 is null, parameter 15 stays NULL after clearBindings and the NOT NULL
            // key column makes the insert fail.
            stmt.bindString(15, word_md5);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, written against greenDAO's DatabaseStatement
     * wrapper; a column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReviewWord entity) {
        stmt.clearBindings();
 
        Long server_raw_id = entity.getServer_raw_id();
        if (server_raw_id != null) {
            stmt.bindLong(1, server_raw_id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        Long word_id = entity.getWord_id();
        if (word_id != null) {
            stmt.bindLong(3, word_id);
        }
 
        Long book_id = entity.getBook_id();
        if (book_id != null) {
            stmt.bindLong(4, book_id);
        }
 
        String word_ext = entity.getWord_ext();
        if (word_ext != null) {
            stmt.bindString(5, word_ext);
        }
 
        String from_lan = entity.getFrom_lan();
        if (from_lan != null) {
            stmt.bindString(6, from_lan);
        }
 
        String to_lan = entity.getTo_lan();
        if (to_lan != null) {
            stmt.bindString(7, to_lan);
        }
 
        Integer review_times = entity.getReview_times();
        if (review_times != null) {
            stmt.bindLong(8, review_times);
        }
 
        Date next_review_time = entity.getNext_review_time();
        if (next_review_time != null) {
            stmt.bindLong(9, next_review_time.getTime());
        }
 
        Date last_review_time = entity.getLast_review_time();
        if (last_review_time != null) {
            stmt.bindLong(10, last_review_time.getTime());
        }
 
        String last_review_flow = entity.getLast_review_flow();
        if (last_review_flow != null) {
            stmt.bindString(11, last_review_flow);
        }
 
        String review_scores = entity.getReview_scores();
        if (review_scores != null) {
            stmt.bindString(12, review_scores);
        }
 
        Date sync_at = entity.getSync_at();
        if (sync_at != null) {
            stmt.bindLong(13, sync_at.getTime());
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type);
        }
 
        String word_md5 = entity.getWord_md5();
        if (word_md5 != null) {
            stmt.bindString(15, word_md5);
        }
    }

    @Override
    public String getKey(ReviewWord entity) {
        // A null entity yields a null key rather than an exception; hasKey below has no such
        // check, so it needs a non-null entity.
        if(entity != null) {
            return entity.getWord_md5();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReviewWord entity) {
        // Only a null md5 counts as no key, so an empty string is reported as having a key.
        return entity.getWord_md5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this entity may be updated, not only inserted and read.
        return true;
    }
    
    @Override
    public ReviewWord readEntity(Cursor cursor, int offset) {
        // Entity column i is read at offset + i, so reading from a cursor whose entity columns
        // start at 3 takes word_md5 from column 17. Each column is checked with isNull first,
        // because getLong and getInt cannot return null and the wrapper types must stay null for
        // absent values.
        ReviewWord entity = new ReviewWord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // server_raw_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // word
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // word_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // book_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // word_ext
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // from_lan
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // to_lan
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // review_times
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // next_review_time
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // last_review_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // last_review_flow
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // review_scores
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // sync_at
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // word_md5
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReviewWord entity, int offset) {
        // Fills an existing object in place with the same layout as the constructor-based reader,
        // overwriting every field including the key; a NULL column sets the field to null rather
        // than keeping its old value.
        entity.setServer_raw_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWord_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBook_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setWord_ext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFrom_lan(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTo_lan(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReview_times(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNext_review_time(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setLast_review_time(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setLast_review_flow(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReview_scores(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSync_at(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setWord_md5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ReviewWord entity, long rowId) {
        // rowId is ignored because the key is the caller-set md5 text, not the SQLite row id, so
        // the entity's key does not change on insert.
        return entity.getWord_md5();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at ordinal 14 past the offset, so that offset must be the
        // same one used for the full entity.
        return cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }
    

}
