/*
 * Maps HjRawWord objects to rows of the SQLite table HJ_RAW_WORD for greenDAO's AbstractDao, keyed
 * by the word text instead of a numeric row id. Column positions tie everything together. A
 * column's Properties ordinal is its position in createTable, its bind index in both bindValues
 * methods is that ordinal plus one, and readEntity reads it from the cursor at offset plus the
 * ordinal. Date fields are stored as epoch milliseconds in INTEGER columns. Null object fields are
 * left unbound after clearBindings, so they are written as NULL.
 */
package com.quavivik.dict.greendaolib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HJ_RAW_WORD".
*/
public class HjRawWordDao extends AbstractDao<HjRawWord, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "HJ_RAW_WORD";

    /**
     * Properties of entity HjRawWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the cursor position read in readEntity, so reordering entries without
         * reordering createTable and the readers would load values into the wrong fields.
         */
        public final static Property Audio = new Property(0, String.class, "audio", false, "AUDIO");
        /**
         * This column name is lower case while every other column is upper case; createTable uses
         * the same spelling, and any query naming it must match.
         */
        public final static Property Comment = new Property(1, String.class, "comment", false, "comment");
        /**
         * Date properties map to INTEGER columns holding Date.getTime() milliseconds, so
         * comparisons in queries work on numbers.
         */
        public final static Property CreateTime = new Property(2, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        /**
         * The int and long properties map to NOT NULL columns; their getters return primitives, so
         * bindValues binds them with no null check.
         */
        public final static Property IsDelete = new Property(4, int.class, "isDelete", false, "IS_DELETE");
        public final static Property IsRemember = new Property(5, int.class, "isRemember", false, "IS_REMEMBER");
        public final static Property IsStar = new Property(6, int.class, "isStar", false, "IS_STAR");
        public final static Property IsSynchronized = new Property(7, int.class, "isSynchronized", false, "IS_SYNCHRONIZED");
        public final static Property Jid = new Property(8, long.class, "jid", false, "JID");
        public final static Property LangLogogram = new Property(9, String.class, "langLogogram", false, "LANG_LOGOGRAM");
        public final static Property Langs = new Property(10, int.class, "langs", false, "LANGS");
        public final static Property Level = new Property(11, long.class, "level", false, "LEVEL");
        public final static Property LocalUpdateTime = new Property(12, java.util.Date.class, "localUpdateTime", false, "LOCAL_UPDATE_TIME");
        public final static Property Nbook = new Property(13, String.class, "nbook", false, "NBOOK");
        public final static Property Prounce = new Property(14, String.class, "prounce", false, "PROUNCE");
        public final static Property Serverid = new Property(15, long.class, "serverid", false, "SERVERID");
        public final static Property Sid = new Property(16, long.class, "sid", false, "SID");
        public final static Property UpdateTime = new Property(17, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property User = new Property(18, String.class, "user", false, "USER");
        /**
         * Only this property sets the primary-key flag, which is why the DAO's key type is String
         * and getKey, readKey and hasKey all work through the word.
         */
        public final static Property Word = new Property(19, String.class, "word", true, "WORD");
        public final static Property WordLatinIndex = new Property(20, String.class, "wordLatinIndex", false, "WORD_LATIN_INDEX");
    }


    public HjRawWordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class; the single-argument constructor above omits it.
     */
    public HjRawWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets startup code call this on a database that already has the table
        // without the statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the cursor positions readEntity depends on; the trailing
        // comments give each column's ordinal and property name.
        db.execSQL("CREATE TABLE " + constraint + "\"HJ_RAW_WORD\" (" + //
                "\"AUDIO\" TEXT," + // 0: audio
                "\"comment\" TEXT," + // 1: comment
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"DATE\" INTEGER," + // 3: date
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 4: isDelete
                "\"IS_REMEMBER\" INTEGER NOT NULL ," + // 5: isRemember
                "\"IS_STAR\" INTEGER NOT NULL ," + // 6: isStar
                "\"IS_SYNCHRONIZED\" INTEGER NOT NULL ," + // 7: isSynchronized
                "\"JID\" INTEGER NOT NULL ," + // 8: jid
                "\"LANG_LOGOGRAM\" TEXT," + // 9: langLogogram
                "\"LANGS\" INTEGER NOT NULL ," + // 10: langs
                "\"LEVEL\" INTEGER NOT NULL ," + // 11: level
                "\"LOCAL_UPDATE_TIME\" INTEGER," + // 12: localUpdateTime
                "\"NBOOK\" TEXT," + // 13: nbook
                "\"PROUNCE\" TEXT," + // 14: prounce
                "\"SERVERID\" INTEGER NOT NULL ," + // 15: serverid
                "\"SID\" INTEGER NOT NULL ," + // 16: sid
                "\"UPDATE_TIME\" INTEGER," + // 17: updateTime
                "\"USER\" TEXT," + // 18: user
                "\"WORD\" TEXT PRIMARY KEY NOT NULL ," + // 19: word
                "\"WORD_LATIN_INDEX\" TEXT);"); // 20: wordLatinIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail, so callers that
        // may run before createTable should pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HJ_RAW_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HjRawWord entity) {
        // Statements are reused across entities; without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        String audio = entity.getAudio();
        if (audio != null) {
            // Bind indexes start at 1, so audio (ordinal 0) goes to 1 and wordLatinIndex (ordinal
            // 20) goes to 21.
            stmt.bindString(1, audio);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(2, comment);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // A Date is stored as its millisecond count, and readEntity rebuilds it with new
            // Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(3, createTime.getTime());
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
        // Primitive fields are always bound, so these columns never receive NULL from this DAO.
        stmt.bindLong(5, entity.getIsDelete());
        stmt.bindLong(6, entity.getIsRemember());
        stmt.bindLong(7, entity.getIsStar());
        stmt.bindLong(8, entity.getIsSynchronized());
        stmt.bindLong(9, entity.getJid());
 
        String langLogogram = entity.getLangLogogram();
        if (langLogogram != null) {
            stmt.bindString(10, langLogogram);
        }
        stmt.bindLong(11, entity.getLangs());
        stmt.bindLong(12, entity.getLevel());
 
        java.util.Date localUpdateTime = entity.getLocalUpdateTime();
        if (localUpdateTime != null) {
            stmt.bindLong(13, localUpdateTime.getTime());
        }
 
        String nbook = entity.getNbook();
        if (nbook != null) {
            stmt.bindString(14, nbook);
        }
 
        String prounce = entity.getProunce();
        if (prounce != null) {
            stmt.bindString(15, prounce);
        }
        stmt.bindLong(16, entity.getServerid());
        stmt.bindLong(17, entity.getSid());
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(18, updateTime.getTime());
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(19, user);
        }
 
        String word = entity.getWord();
        if (word != null) {
            // The primary-key text is bound at position 20, matching ordinal 19 of the Word
            // property.
            stmt.bindString(20, word);
        }
 
        String wordLatinIndex = entity.getWordLatinIndex();
        if (wordLatinIndex != null) {
            stmt.bindString(21, wordLatinIndex);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HjRawWord entity) {
        stmt.clearBindings();
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(1, audio);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(2, comment);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime.getTime());
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
        stmt.bindLong(5, entity.getIsDelete());
        stmt.bindLong(6, entity.getIsRemember());
        stmt.bindLong(7, entity.getIsStar());
        stmt.bindLong(8, entity.getIsSynchronized());
        stmt.bindLong(9, entity.getJid());
 
        String langLogogram = entity.getLangLogogram();
        if (langLogogram != null) {
            stmt.bindString(10, langLogogram);
        }
        stmt.bindLong(11, entity.getLangs());
        stmt.bindLong(12, entity.getLevel());
 
        java.util.Date localUpdateTime = entity.getLocalUpdateTime();
        if (localUpdateTime != null) {
            stmt.bindLong(13, localUpdateTime.getTime());
        }
 
        String nbook = entity.getNbook();
        if (nbook != null) {
            stmt.bindString(14, nbook);
        }
 
        String prounce = entity.getProunce();
        if (prounce != null) {
            stmt.bindString(15, prounce);
        }
        stmt.bindLong(16, entity.getServerid());
        stmt.bindLong(17, entity.getSid());
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(18, updateTime.getTime());
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(19, user);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(20, word);
        }
 
        String wordLatinIndex = entity.getWordLatinIndex();
        if (wordLatinIndex != null) {
            stmt.bindString(21, wordLatinIndex);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
    }    

    @Override
    public HjRawWord readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the HjRawWord constructor
        // parameter list; nullable columns are tested with isNull first because getString or
        // getLong alone would not give back a null.
        HjRawWord entity = new HjRawWord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // audio
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // comment
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // createTime
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.getInt(offset + 4), // isDelete
            cursor.getInt(offset + 5), // isRemember
            cursor.getInt(offset + 6), // isStar
            cursor.getInt(offset + 7), // isSynchronized
            cursor.getLong(offset + 8), // jid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // langLogogram
            cursor.getInt(offset + 10), // langs
            cursor.getLong(offset + 11), // level
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // localUpdateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nbook
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // prounce
            cursor.getLong(offset + 15), // serverid
            cursor.getLong(offset + 16), // sid
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updateTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // user
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // word
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // wordLatinIndex
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HjRawWord entity, int offset) {
        entity.setAudio(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setComment(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setIsDelete(cursor.getInt(offset + 4));
        entity.setIsRemember(cursor.getInt(offset + 5));
        entity.setIsStar(cursor.getInt(offset + 6));
        entity.setIsSynchronized(cursor.getInt(offset + 7));
        entity.setJid(cursor.getLong(offset + 8));
        entity.setLangLogogram(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLangs(cursor.getInt(offset + 10));
        entity.setLevel(cursor.getLong(offset + 11));
        entity.setLocalUpdateTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setNbook(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProunce(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setServerid(cursor.getLong(offset + 15));
        entity.setSid(cursor.getLong(offset + 16));
        entity.setUpdateTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setUser(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWord(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setWordLatinIndex(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final String updateKeyAfterInsert(HjRawWord entity, long rowId) {
        return entity.getWord();
    }
    
    @Override
    public String getKey(HjRawWord entity) {
        if(entity != null) {
            return entity.getWord();
        } else {
            return null;
        }
    } 

    @Override
    public boolean hasKey(HjRawWord entity) {
        return entity.getWord() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
