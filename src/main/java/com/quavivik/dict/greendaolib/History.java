/*
 * Holds one history record with fourteen nullable fields and carries it between Android components
 * as a Parcelable. The constructors and setters fill the fields directly. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and Android calls CREATOR to
 * rebuild a record. Dates travel as millisecond longs with -1 marking null, while boxed numbers
 * and the Boolean go through writeValue so a null value survives.
 */
package com.quavivik.dict.greendaolib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class History implements Parcelable {

    /**
     * Every field is a boxed type and may be null, so callers must check before unboxing.
     */
    private Long id;
    private Date createtime;
    private Integer searchCount;
    private String sectionIdentifier;
    private Date time;
    private String toTranslateText;
    private String translatedText;
    private Integer whatToWhat;
    private String pronounce;
    private String content;
    private String audioUrl;
    private Boolean isOnline;
    private Integer evaluateScore;
    private Integer evaluateCount;

    public History() {
    }

    /**
     * Assigns each argument without checks or copies; the Date objects are shared with the caller,
     * so later changes to them show up in this record.
     */
    public History(Long id, Date createtime, Integer searchCount, String sectionIdentifier, Date time, String toTranslateText, String translatedText, Integer whatToWhat, String pronounce, String content, String audioUrl, Boolean isOnline, Integer evaluateScore, Integer evaluateCount) {
        this.id = id;
        this.createtime = createtime;
        this.searchCount = searchCount;
        this.sectionIdentifier = sectionIdentifier;
        this.time = time;
        this.toTranslateText = toTranslateText;
        this.translatedText = translatedText;
        this.whatToWhat = whatToWhat;
        this.pronounce = pronounce;
        this.content = content;
        this.audioUrl = audioUrl;
        this.isOnline = isOnline;
        this.evaluateScore = evaluateScore;
        this.evaluateCount = evaluateCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Integer getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(Integer searchCount) {
        this.searchCount = searchCount;
    }

    public String getSectionIdentifier() {
        return sectionIdentifier;
    }

    public void setSectionIdentifier(String sectionIdentifier) {
        this.sectionIdentifier = sectionIdentifier;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getToTranslateText() {
        return toTranslateText;
    }

    public void setToTranslateText(String toTranslateText) {
        this.toTranslateText = toTranslateText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public Integer getWhatToWhat() {
        return whatToWhat;
    }

    public void setWhatToWhat(Integer whatToWhat) {
        this.whatToWhat = whatToWhat;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(Integer evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public Integer getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(Integer evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    /**
     * Maps null to false so callers can test the flag without a null check; a record built with
     * the no-argument constructor returns false here while getIsOnline returns null.
     */
    public boolean isOnline() {
        return isOnline == null ? false : isOnline;
    }

    protected History(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; a Parcel carries no field
        // names, so reordering or adding a field on only one side shifts every later value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreatetime = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it turns back into null; any
        // other value becomes a Date with that many milliseconds.
        createtime = tmpCreatetime == -1 ? null : new Date(tmpCreatetime);
        searchCount = (Integer) in.readValue(Integer.class.getClassLoader());
        sectionIdentifier = in.readString();
        long tmpTime = in.readLong();
        time = tmpTime == -1 ? null : new Date(tmpTime);
        toTranslateText = in.readString();
        translatedText = in.readString();
        whatToWhat = (Integer) in.readValue(Integer.class.getClassLoader());
        pronounce = in.readString();
        content = in.readString();
        audioUrl = in.readString();
        // readValue gives back null when null was written, so an unset flag stays null rather than
        // becoming false.
        isOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        evaluateScore = (Integer) in.readValue(Integer.class.getClassLoader());
        evaluateCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null can be written for boxed fields;
        // writeString also accepts null.
        dest.writeValue(id);
        // Converts the date to epoch milliseconds, and null becomes -1, so the slot always takes
        // exactly one long.
        dest.writeLong(createtime != null ? createtime.getTime() : -1L);
        dest.writeValue(searchCount);
        dest.writeString(sectionIdentifier);
        dest.writeLong(time != null ? time.getTime() : -1L);
        dest.writeString(toTranslateText);
        dest.writeString(translatedText);
        dest.writeValue(whatToWhat);
        dest.writeString(pronounce);
        dest.writeString(content);
        dest.writeString(audioUrl);
        dest.writeValue(isOnline);
        dest.writeValue(evaluateScore);
        dest.writeValue(evaluateCount);
    }

    /**
     * Android calls createFromParcel to rebuild one record and newArray to allocate arrays when
     * records are unparcelled in bulk.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
