/*
 * Maps History objects to rows of the HISTORY SQLite table through greenDAO's AbstractDao, which
 * calls these hooks when it inserts, updates, loads and deletes. Properties, createTable, both
 * bindValues methods and both readEntity methods share one fixed column order: Properties ordinal
 * n is cursor column offset + n and statement parameter n + 1. Writes go through bindValues and
 * reads through readKey and readEntity. After an insert the base class calls updateKeyAfterInsert
 * to copy the new row id into the object. Dates travel as epoch milliseconds in INTEGER columns,
 * and Booleans as 0 or 1.
 */
package com.quavivik.dict.greendaolib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * createTable and dropTable spell the table name as a literal rather than using this constant,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark ID as the key column that readKey, getKey and
         * updateKeyAfterInsert work with; the last argument is the SQL column name that
         * createTable uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Date properties such as this one and Time are stored as INTEGER milliseconds since the
         * epoch, not as text.
         */
        public final static Property Createtime = new Property(1, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property SearchCount = new Property(2, Integer.class, "searchCount", false, "SEARCH_COUNT");
        public final static Property SectionIdentifier = new Property(3, String.class, "sectionIdentifier", false, "SECTION_IDENTIFIER");
        public final static Property Time = new Property(4, java.util.Date.class, "time", false, "TIME");
        public final static Property ToTranslateText = new Property(5, String.class, "toTranslateText", false, "TO_TRANSLATE_TEXT");
        public final static Property TranslatedText = new Property(6, String.class, "translatedText", false, "TRANSLATED_TEXT");
        public final static Property WhatToWhat = new Property(7, Integer.class, "whatToWhat", false, "WHAT_TO_WHAT");
        public final static Property Pronounce = new Property(8, String.class, "pronounce", false, "PRONOUNCE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property AudioUrl = new Property(10, String.class, "audioUrl", false, "AUDIO_URL");
        /**
         * Declared Boolean, but bindValues stores it in an INTEGER column as 1 or 0.
         */
        public final static Property IsOnline = new Property(11, Boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property EvaluateScore = new Property(12, Integer.class, "evaluateScore", false, "EVALUATE_SCORE");
        public final static Property EvaluateCount = new Property(13, Integer.class, "evaluateCount", false, "EVALUATE_COUNT");
    }

    /**
     * Used when no session is needed; the two-argument form also hands the DaoSession to the base
     * class.
     */
    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "HISTORY" (...),
        // so calling it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with the Properties ordinals and with the bind and
        // cursor indexes; ID uses AUTOINCREMENT, so SQLite assigns an id whenever none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATETIME\" INTEGER," + // 1: createtime
                "\"SEARCH_COUNT\" INTEGER," + // 2: searchCount
                "\"SECTION_IDENTIFIER\" TEXT," + // 3: sectionIdentifier
                "\"TIME\" INTEGER," + // 4: time
                "\"TO_TRANSLATE_TEXT\" TEXT," + // 5: toTranslateText
                "\"TRANSLATED_TEXT\" TEXT," + // 6: translatedText
                "\"WHAT_TO_WHAT\" INTEGER," + // 7: whatToWhat
                "\"PRONOUNCE\" TEXT," + // 8: pronounce
                "\"CONTENT\" TEXT," + // 9: content
                "\"AUDIO_URL\" TEXT," + // 10: audioUrl
                "\"IS_ONLINE\" INTEGER," + // 11: isOnline
                "\"EVALUATE_SCORE\" INTEGER," + // 12: evaluateScore
                "\"EVALUATE_COUNT\" INTEGER);"); // 13: evaluateCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is plain DROP TABLE "HISTORY", which fails if the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Binds for greenDAO's own DatabaseStatement; the SQLiteStatement overload below binds the
     * same values to the same slots, so any column change must be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // A statement may be reused across entities, so clearing first ensures that a field that
        // is null now is left unbound and written as SQL NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Parameter indexes are ordinal plus one because SQLite binding is 1-based; a null id
        // leaves ID NULL, so AUTOINCREMENT picks a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // A Date is bound as its epoch milliseconds; for example, a Date one second after the
            // epoch becomes 1000.
            stmt.bindLong(2, createtime.getTime());
        }
 
        Integer searchCount = entity.getSearchCount();
        if (searchCount != null) {
            stmt.bindLong(3, searchCount);
        }
 
        String sectionIdentifier = entity.getSectionIdentifier();
        if (sectionIdentifier != null) {
            stmt.bindString(4, sectionIdentifier);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time.getTime());
        }
 
        String toTranslateText = entity.getToTranslateText();
        if (toTranslateText != null) {
            stmt.bindString(6, toTranslateText);
        }
 
        String translatedText = entity.getTranslatedText();
        if (translatedText != null) {
            stmt.bindString(7, translatedText);
        }
 
        Integer whatToWhat = entity.getWhatToWhat();
        if (whatToWhat != null) {
            stmt.bindLong(8, whatToWhat);
        }
 
        String pronounce = entity.getPronounce();
        if (pronounce != null) {
            stmt.bindString(9, pronounce);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(11, audioUrl);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // true is stored as 1 and false as 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(12, isOnline ? 1L: 0L);
        }
 
        Integer evaluateScore = entity.getEvaluateScore();
        if (evaluateScore != null) {
            stmt.bindLong(13, evaluateScore);
        }
 
        Integer evaluateCount = entity.getEvaluateCount();
        if (evaluateCount != null) {
            stmt.bindLong(14, evaluateCount);
        }
    }

    /**
     * Binds for the platform SQLiteStatement, with exactly the same field-to-index mapping as the
     * DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(2, createtime.getTime());
        }
 
        Integer searchCount = entity.getSearchCount();
        if (searchCount != null) {
            stmt.bindLong(3, searchCount);
        }
 
        String sectionIdentifier = entity.getSectionIdentifier();
        if (sectionIdentifier != null) {
            stmt.bindString(4, sectionIdentifier);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time.getTime());
        }
 
        String toTranslateText = entity.getToTranslateText();
        if (toTranslateText != null) {
            stmt.bindString(6, toTranslateText);
        }
 
        String translatedText = entity.getTranslatedText();
        if (translatedText != null) {
            stmt.bindString(7, translatedText);
        }
 
        Integer whatToWhat = entity.getWhatToWhat();
        if (whatToWhat != null) {
            stmt.bindLong(8, whatToWhat);
        }
 
        String pronounce = entity.getPronounce();
        if (pronounce != null) {
            stmt.bindString(9, pronounce);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(11, audioUrl);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            stmt.bindLong(12, isOnline ? 1L: 0L);
        }
 
        Integer evaluateScore = entity.getEvaluateScore();
        if (evaluateScore != null) {
            stmt.bindLong(13, evaluateScore);
        }
 
        Integer evaluateCount = entity.getEvaluateCount();
        if (evaluateCount != null) {
            stmt.bindLong(14, evaluateCount);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats History objects as updatable entities.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, which is not 0 when a query
        // selects other columns first; a NULL ID yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds a new object column by column and turns each SQL NULL into a null field; for
        // example, with offset 3, TIME is read from cursor column 7 and wrapped in a new Date.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createtime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // searchCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sectionIdentifier
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toTranslateText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // translatedText
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // whatToWhat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pronounce
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // audioUrl
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isOnline
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // evaluateScore
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // evaluateCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Overwrites every field of an existing object, the id included, using the same offsets as
        // the constructing variant; fields whose column is NULL are set to null rather than left
        // unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatetime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setSearchCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSectionIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setToTranslateText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTranslatedText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWhatToWhat(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPronounce(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAudioUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The value is read as a short and compared with 0, so a stored 1, or any other nonzero
        // value, gives true.
        entity.setIsOnline(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setEvaluateScore(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setEvaluateCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // rowId is the value SQLite returned for the insert; writing it back lets later updates
        // and deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(History entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // object; an entity whose id is still null reports false.
        return entity.getId() != null;
    }

}
