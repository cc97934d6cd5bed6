/*
 * Holds a set of String, Date, int and long values and implements Parcelable, so an instance can
 * be passed between Android components. writeToParcel and the Parcel constructor form a pair that
 * must handle exactly the same fields, in the same order and with the same types, because a Parcel
 * carries no field names. CREATOR is the entry point Android uses to rebuild an instance from a
 * Parcel or to allocate arrays. The remaining members are plain accessors with no validation.
 */
package com.quavivik.dict.greendaolib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HjRawWord implements Parcelable {

    private String audio;
    private String comment;
    private Date createTime;
    private Date date;
    /**
     * The is-prefixed fields are ints, not booleans, and the parcel code passes them through
     * unchanged.
     */
    private int isDelete;
    private int isRemember;
    private int isStar;
    private int isSynchronized;
    private long jid;
    private String langLogogram;
    private int langs;
    private long level;
    private Date localUpdateTime;
    private String nbook;
    private String prounce;
    private long serverid;
    private long sid;
    private Date updateTime;
    private String user;
    private String word;
    private String wordLatinIndex;

    /**
     * Leaves every field at its Java default: null for the Strings and Dates, 0 for the numbers.
     */
    public HjRawWord() {
    }

    /**
     * Takes all 21 fields in declaration order; the Date arguments are stored by reference, not
     * copied.
     */
    public HjRawWord(String audio, String comment, Date createTime, Date date, int isDelete, int isRemember, int isStar, int isSynchronized, long jid, String langLogogram, int langs, long level, Date localUpdateTime, String nbook, String prounce, long serverid, long sid, Date updateTime, String user, String word, String wordLatinIndex) {
        this.audio = audio;
        this.comment = comment;
        this.createTime = createTime;
        this.date = date;
        this.isDelete = isDelete;
        this.isRemember = isRemember;
        this.isStar = isStar;
        this.isSynchronized = isSynchronized;
        this.jid = jid;
        this.langLogogram = langLogogram;
        this.langs = langs;
        this.level = level;
        this.localUpdateTime = localUpdateTime;
        this.nbook = nbook;
        this.prounce = prounce;
        this.serverid = serverid;
        this.sid = sid;
        this.updateTime = updateTime;
        this.user = user;
        this.word = word;
        this.wordLatinIndex = wordLatinIndex;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; adding or reordering a field on
     * only one side would shift every later read and scramble the values.
     */
    protected HjRawWord(Parcel in) {
        audio = in.readString();
        comment = in.readString();
        long tmpCreateTime = in.readLong();
        // -1 is the marker writeToParcel uses for a null Date, so a stored -1 becomes null and any
        // other value, for example 1000, becomes a Date that many milliseconds after the epoch; a
        // Date set exactly 1 ms before the epoch therefore also comes back as null.
        createTime = tmpCreateTime != -1 ? new Date(tmpCreateTime) : null;
        long tmpDate = in.readLong();
        date = tmpDate != -1 ? new Date(tmpDate) : null;
        isDelete = in.readInt();
        isRemember = in.readInt();
        isStar = in.readInt();
        isSynchronized = in.readInt();
        jid = in.readLong();
        langLogogram = in.readString();
        langs = in.readInt();
        level = in.readLong();
        long tmpLocalUpdateTime = in.readLong();
        localUpdateTime = tmpLocalUpdateTime != -1 ? new Date(tmpLocalUpdateTime) : null;
        nbook = in.readString();
        prounce = in.readString();
        serverid = in.readLong();
        sid = in.readLong();
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime != -1 ? new Date(tmpUpdateTime) : null;
        user = in.readString();
        word = in.readString();
        wordLatinIndex = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate a typed
     * array when unparcelling arrays or lists of this class.
     */
    public static final Creator<HjRawWord> CREATOR = new Creator<HjRawWord>() {
        @Override
        public HjRawWord createFromParcel(Parcel in) {
            return new HjRawWord(in);
        }

        @Override
        public HjRawWord[] newArray(int size) {
            return new HjRawWord[size];
        }
    };

    public String getAudio() {
        return audio;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getDate() {
        return date;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsRemember() {
        return isRemember;
    }

    public int getIsStar() {
        return isStar;
    }

    public int getIsSynchronized() {
        return isSynchronized;
    }



    public long getJid() {
        return jid;
    }

    public String getLangLogogram() {
        return langLogogram;
    }

    public int getLangs() {
        return langs;
    }

    public long getLevel() {
        return level;
    }

    public Date getLocalUpdateTime() {
        return localUpdateTime;
    }

    public String getNbook() {
        return nbook;
    }


    public String getProunce() {
        return prounce;
    }

    public long getServerid() {
        return serverid;
    }

    public long getSid() {
        return sid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUser() {
        return user;
    }

    public String getWord() {
        return word;
    }


    public String getWordLatinIndex() {
        return wordLatinIndex;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsRemember(int isRemember) {
        this.isRemember = isRemember;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }


    public void setIsSynchronized(int isSynchronized) {
        this.isSynchronized = isSynchronized;
    }


    public void setJid(long jid) {
        this.jid = jid;
    }


    public void setLangLogogram(String langLogogram) {
        this.langLogogram = langLogogram;
    }

    public void setLangs(int langs) {
        this.langs = langs;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setLocalUpdateTime(Date localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    public void setNbook(String nbook) {
        this.nbook = nbook;
    }

    public void setProunce(String prounce) {
        this.prounce = prounce;
    }

    public void setServerid(long serverid) {
        this.serverid = serverid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordLatinIndex(String wordLatinIndex) {
        this.wordLatinIndex = wordLatinIndex;
    }


    @Override
    public int describeContents() {
        // 0 signals that the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so null String fields come back as null after the round
        // trip.
        dest.writeString(audio);
        dest.writeString(comment);
        // Null Dates are written as -1L so the Parcel constructor can restore them as null.
        dest.writeLong(createTime != null ? createTime.getTime() : -1L);
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeInt(isDelete);
        dest.writeInt(isRemember);
        dest.writeInt(isStar);
        dest.writeInt(isSynchronized);
        // Each primitive must be written with the same width the constructor reads it with;
        // writing an int where readLong is expected would misalign every field after it.
        dest.writeLong(jid);
        dest.writeString(langLogogram);
        dest.writeInt(langs);
        dest.writeLong(level);
        dest.writeLong(localUpdateTime != null ? localUpdateTime.getTime() : -1L);
        dest.writeString(nbook);
        dest.writeString(prounce);
        dest.writeLong(serverid);
        dest.writeLong(sid);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1L);
        dest.writeString(user);
        dest.writeString(word);
        dest.writeString(wordLatinIndex);
    }
}
