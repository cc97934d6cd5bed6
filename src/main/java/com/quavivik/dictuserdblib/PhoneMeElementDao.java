/*
 * Maps PhoneMeElement entities to the PHONE_ME_ELEMENT table for greenDAO. Column order is fixed
 * by the Properties ordinals, and three things must all agree on it: the CREATE TABLE statement,
 * the 1-based bind indexes in bindValues, and the cursor offsets in readEntity. The primary key is
 * phoneme_id. When it is null on insert, SQLite assigns a row id and updateKeyAfterInsert copies
 * it back into the entity. Loaded entities are given the owning DaoSession.
 */
package com.quavivik.dictuserdblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PhoneMeElementDao extends AbstractDao<PhoneMeElement, Long> {

    public static final String TABLENAME = "PHONE_ME_ELEMENT";

    /**
     * Each ordinal is the column's position in the table and cursor row; its bind index is the
     * ordinal plus one.
     */
    public static class Properties {
        public final static Property Phoneme_id = new Property(0, Long.class, "phoneme_id", true, "PHONEME_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Skills = new Property(2, String.class, "skills", false, "SKILLS");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
        public final static Property Audio_url = new Property(5, String.class, "audio_url", false, "AUDIO_URL");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
    }

    /**
     * Stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;


    public PhoneMeElementDao(DaoConfig config) {
        super(config);
    }

    public PhoneMeElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes PHONEME_ID the SQLite rowid, so an insert with no bound id
        // gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_ME_ELEMENT\" (" +
                "\"PHONEME_ID\" INTEGER PRIMARY KEY ," + // 0: phoneme_id
                "\"NAME\" TEXT," + // 1: name
                "\"SKILLS\" TEXT," + // 2: skills
                "\"TYPE\" INTEGER," + // 3: type
                "\"SORT\" INTEGER," + // 4: sort
                "\"AUDIO_URL\" TEXT," + // 5: audio_url
                "\"STATUS\" INTEGER);"); // 6: status
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_ME_ELEMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneMeElement entity) {
        // Clearing first resets earlier bindings to NULL, so a field that is null now is not sent
        // with the previous entity's value.
        stmt.clearBindings();

        Long phoneme_id = entity.getPhoneme_id();
        // For an entity with a null id and name "a", only index 2 is bound and every other column
        // is stored as NULL.
        if (phoneme_id != null) {
            stmt.bindLong(1, phoneme_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String skills = entity.getSkills();
        if (skills != null) {
            stmt.bindString(3, skills);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }

        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(6, audio_url);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneMeElement entity) {
        stmt.clearBindings();

        Long phoneme_id = entity.getPhoneme_id();
        if (phoneme_id != null) {
            stmt.bindLong(1, phoneme_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String skills = entity.getSkills();
        if (skills != null) {
            stmt.bindString(3, skills);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }

        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(6, audio_url);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
    }

    @Override
    protected final void attachEntity(PhoneMeElement entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PhoneMeElement readEntity(Cursor cursor, int offset) {
        PhoneMeElement entity = new PhoneMeElement(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // phoneme_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skills
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sort
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audio_url
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PhoneMeElement entity, int offset) {
        entity.setPhoneme_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkills(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAudio_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(PhoneMeElement entity, long rowId) {
        entity.setPhoneme_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhoneMeElement entity) {
        // Returns null for a null entity instead of failing.
        if (entity != null) {
            return entity.getPhoneme_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhoneMeElement entity) {
        return entity.getPhoneme_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
