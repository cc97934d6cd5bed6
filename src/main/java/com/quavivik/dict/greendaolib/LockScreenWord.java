/*
 * Carries one word entry shown on the lock screen, including its text, pronunciation,
 * explanations, audio link, language and source codes, timestamps and an online flag. It
 * implements Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor handle the fields in the same order. The two Dates are sent as millisecond
 * longs with -1 standing for null, while the boxed id and isOnline go through writeValue and
 * readValue to keep null. isOnline is reachable through two getter and setter pairs plus a
 * null-to-false boolean accessor, all backed by the one field.
 */
package com.quavivik.dict.greendaolib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class LockScreenWord implements Parcelable {

    /**
     * The framework reads this static field to recreate instances from a Parcel and to build
     * LockScreenWord arrays.
     */
    public static final Parcelable.Creator<LockScreenWord> CREATOR = new Parcelable.Creator<LockScreenWord>() {
        @Override
        public LockScreenWord createFromParcel(Parcel in) {
            return new LockScreenWord(in);
        }

        @Override
        public LockScreenWord[] newArray(int size) {
            return new LockScreenWord[size];
        }
    };

    private Long id;

    private Date createTime;
    private Date updateTime;
    private int langs;
    private int source; // 单词来自
    private String word;
    private String pronounce;
    private String explain;
    private String meanings;
    private String audioUrl;
    /**
     * Boxed, so it has three states: true, false, or null when unset; isOnline() below folds null
     * into false.
     */
    private Boolean isOnline;


    /**
     * Sets all eleven fields positionally; arguments are stored as given, with no null checks.
     */
    public LockScreenWord(Long id, Date createTime, Date updateTime, int langs, int source, String word,
                          String pronounce, String explain, String meanings, String audioUrl,
                          Boolean isOnline) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.langs = langs;
        this.source = source;
        this.word = word;
        this.pronounce = pronounce;
        this.explain = explain;
        this.meanings = meanings;
        this.audioUrl = audioUrl;
        this.isOnline = isOnline;
    }

    public LockScreenWord() {
    }

    /**
     * Reads in the same order writeToParcel writes; a changed order on either side would misassign
     * every later field.
     */
    protected LockScreenWord(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreateTime = in.readLong();
        // -1 is the marker writeToParcel uses for a null Date, so it maps back to null here.
        createTime = tmpCreateTime != -1 ? new Date(tmpCreateTime) : null;
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime != -1 ? new Date(tmpUpdateTime) : null;
        langs = in.readInt();
        source = in.readInt();
        word = in.readString();
        pronounce = in.readString();
        explain = in.readString();
        meanings = in.readString();
        audioUrl = in.readString();
        // readValue restores null if writeToParcel wrote a null isOnline, keeping the unset state
        // distinct from false.
        isOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // A Parcel long cannot hold null, so a missing Date is written as -1L and decoded by the
        // matching check in the Parcel constructor.
        dest.writeLong(createTime != null ? createTime.getTime() : -1L);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1L);
        dest.writeInt(this.langs);
        dest.writeInt(source);
        dest.writeString(word);
        dest.writeString(pronounce);
        dest.writeString(explain);
        dest.writeString(meanings);
        dest.writeString(audioUrl);
        dest.writeValue(isOnline);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getWord() {
        return this.word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPronounce() {
        return this.pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getExplain() {
        return this.explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getMeanings() {
        return this.meanings;
    }

    public void setMeanings(String meanings) {
        this.meanings = meanings;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Boolean getIsOnline() {
        return this.isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getLangs() {
        return this.langs;
    }

    public void setLangs(int langs) {
        this.langs = langs;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }
    
    /**
     * Returns the same static CREATOR instance held in the field above.
     */
    public static Creator<LockScreenWord> getCREATOR() {
        return CREATOR;
    }

    public boolean isOnline() {
        // Gives a primitive answer: with isOnline null it returns false, with TRUE it returns
        // true, so callers need no null check.
        return isOnline != null ? isOnline : false;
    }

    public Boolean getOnline() {
        // Returns the raw field like getIsOnline, so it can be null, unlike isOnline().
        return isOnline;
    }

    public void setOnline(Boolean online) {
        // Writes the same field as setIsOnline; the two setters are interchangeable.
        isOnline = online;
    }

}
