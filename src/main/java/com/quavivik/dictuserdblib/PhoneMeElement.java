package com.quavivik.dictuserdblib;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "PHONE_ME_ELEMENT".
 */
public class PhoneMeElement implements Parcelable {

    private Long phoneme_id;
    private String name;
    private String skills;
    private Integer type;
    private Integer sort;
    private String audio_url;
    private Integer status;
    /** The last evaluation score of this phoneme, on the object only (no column). */
    private transient float score;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PhoneMeElementDao myDao;

    private List<PhoneMeExample> phonemes;

    public PhoneMeElement() {
    }

    public PhoneMeElement(Long phoneme_id, String name, String skills, Integer type, Integer sort, String audio_url, Integer status) {
        this.phoneme_id = phoneme_id;
        this.name = name;
        this.skills = skills;
        this.type = type;
        this.sort = sort;
        this.audio_url = audio_url;
        this.status = status;
    }

    public Long getPhoneme_id() {
        return phoneme_id;
    }

    public void setPhoneme_id(Long phoneme_id) {
        this.phoneme_id = phoneme_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPhoneMeElementDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (PHONE_ME_EXAMPLE rows of this phoneme_id).
     */
    public List<PhoneMeExample> getPhonemes() {
        if (phonemes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PhoneMeExample> phonemesNew = daoSession.getPhoneMeExampleDao().queryBuilder()
                    .where(PhoneMeExampleDao.Properties.Phoneme_id.eq(phoneme_id)).list();
            synchronized (this) {
                if (phonemes == null) {
                    phonemes = phonemesNew;
                }
            }
        }
        return phonemes;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    protected PhoneMeElement(Parcel in) {
        phoneme_id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        skills = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        sort = (Integer) in.readValue(Integer.class.getClassLoader());
        audio_url = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(phoneme_id);
        dest.writeString(name);
        dest.writeString(skills);
        dest.writeValue(type);
        dest.writeValue(sort);
        dest.writeString(audio_url);
        dest.writeValue(status);
    }

    public static final Creator<PhoneMeElement> CREATOR = new Creator<PhoneMeElement>() {
        @Override
        public PhoneMeElement createFromParcel(Parcel in) {
            return new PhoneMeElement(in);
        }

        @Override
        public PhoneMeElement[] newArray(int size) {
            return new PhoneMeElement[size];
        }
    };

}
