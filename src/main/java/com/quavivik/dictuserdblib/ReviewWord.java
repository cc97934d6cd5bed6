/*
 * Plain data holder of fifteen nullable fields, with one getter and one setter per field and
 * Android Parcelable support so an instance can travel in an Intent or Bundle. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two sequences must stay in step, or every later field is read
 * from the wrong bytes. Boxed numbers go through writeValue and readValue, which keep nulls, while
 * Dates travel as longs with -1 standing for null.
 */
package com.quavivik.dictuserdblib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ReviewWord implements Parcelable{
    private Long server_raw_id;
    private String word;
    private Long word_id;
    private Long book_id;
    private String word_ext;
    private String from_lan;
    private String to_lan;
    private Integer review_times;
    /**
     * Dates are held as java.util.Date and are turned into epoch milliseconds only when parceled.
     */
    private java.util.Date next_review_time;
    private java.util.Date last_review_time;
    private String last_review_flow;
    private String review_scores;
    private java.util.Date sync_at;
    private Integer type;
    private String word_md5;

    /**
     * Leaves every field null; callers fill them in through the setters.
     */
    public ReviewWord() {
    }

    /**
     * Called only from CREATOR; reads each value in exactly the order writeToParcel wrote it.
     */
    protected ReviewWord(Parcel in) {
        // readValue returns the boxed value or null, matching writeValue's tagged encoding; the
        // class loader lets it resolve the value's class.
        server_raw_id = (Long) in.readValue(Long.class.getClassLoader());
        word = in.readString();
        word_id = (Long) in.readValue(Long.class.getClassLoader());
        book_id = (Long) in.readValue(Long.class.getClassLoader());
        word_ext = in.readString();
        from_lan = in.readString();
        to_lan = in.readString();
        review_times = (Integer) in.readValue(Integer.class.getClassLoader());
        // A date arrives as a raw long, with -1 meaning null, so a Date whose getTime() is exactly
        // -1 (one millisecond before the epoch) comes back as null.
        long tmpNext_review_time = in.readLong();
        next_review_time = tmpNext_review_time == -1 ? null : new Date(tmpNext_review_time);
        long tmpLast_review_time = in.readLong();
        last_review_time = tmpLast_review_time == -1 ? null : new Date(tmpLast_review_time);
        // writeString and readString carry a null String through as null.
        last_review_flow = in.readString();
        review_scores = in.readString();
        long tmpSync_at = in.readLong();
        sync_at = tmpSync_at == -1 ? null : new Date(tmpSync_at);
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        word_md5 = in.readString();
    }


    /**
     * Takes every field in declaration order and stores the given references as they are, with no
     * copying or checks on the Date or String values.
     */
    public ReviewWord(Long server_raw_id, String word, Long word_id, Long book_id, String word_ext, String from_lan, String to_lan, Integer review_times, Date next_review_time, Date last_review_time, String last_review_flow, String review_scores, Date sync_at, Integer type, String word_md5) {
        this.server_raw_id = server_raw_id;
        this.word = word;
        this.word_id = word_id;
        this.book_id = book_id;
        this.word_ext = word_ext;
        this.from_lan = from_lan;
        this.to_lan = to_lan;
        this.review_times = review_times;
        this.next_review_time = next_review_time;
        this.last_review_time = last_review_time;
        this.last_review_flow = last_review_flow;
        this.review_scores = review_scores;
        this.sync_at = sync_at;
        this.type = type;
        this.word_md5 = word_md5;
    }

    public Long getBook_id() {
        return book_id;
    }

    public String getFrom_lan() {
        return from_lan;
    }

    public String getLast_review_flow() {
        return last_review_flow;
    }

    public Date getLast_review_time() {
        return last_review_time;
    }

    public Date getNext_review_time() {
        return next_review_time;
    }

    public String getReview_scores() {
        return review_scores;
    }

    public Integer getReview_times() {
        return review_times;
    }

    public Long getServer_raw_id() {
        return server_raw_id;
    }

    public Date getSync_at() {
        return sync_at;
    }

    public String getTo_lan() {
        return to_lan;
    }

    public Integer getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public String getWord_ext() {
        return word_ext;
    }

    public Long getWord_id() {
        return word_id;
    }

    public String getWord_md5() {
        return word_md5;
    }

    public void setBook_id(Long book_id) {
        this.book_id = book_id;
    }

    public void setFrom_lan(String from_lan) {
        this.from_lan = from_lan;
    }

    public void setLast_review_flow(String last_review_flow) {
        this.last_review_flow = last_review_flow;
    }

    public void setLast_review_time(Date last_review_time) {
        this.last_review_time = last_review_time;
    }

    public void setNext_review_time(Date next_review_time) {
        this.next_review_time = next_review_time;
    }

    public void setReview_scores(String review_scores) {
        this.review_scores = review_scores;
    }

    public void setReview_times(Integer review_times) {
        this.review_times = review_times;
    }

    public void setServer_raw_id(Long server_raw_id) {
        this.server_raw_id = server_raw_id;
    }

    public void setSync_at(Date sync_at) {
        this.sync_at = sync_at;
    }

    public void setTo_lan(String to_lan) {
        this.to_lan = to_lan;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWord_ext(String word_ext) {
        this.word_ext = word_ext;
    }

    public void setWord_id(Long word_id) {
        this.word_id = word_id;
    }

    public void setWord_md5(String word_md5) {
        this.word_md5 = word_md5;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * flags is never consulted, so the output does not depend on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(server_raw_id);
        dest.writeString(word);
        dest.writeValue(word_id);
        dest.writeValue(book_id);
        dest.writeString(word_ext);
        dest.writeString(from_lan);
        dest.writeString(to_lan);
        dest.writeValue(review_times);
        // Example: a next_review_time of 5000 ms writes 5000, and a null one writes -1.
        dest.writeLong(next_review_time != null ? next_review_time.getTime() : -1L);
        dest.writeLong(last_review_time != null ? last_review_time.getTime() : -1L);
        dest.writeString(last_review_flow);
        dest.writeString(review_scores);
        dest.writeLong(sync_at != null ? sync_at.getTime() : -1L);
        dest.writeValue(type);
        dest.writeString(word_md5);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild ReviewWord instances from
     * a Parcel.
     */
    public static final Parcelable.Creator<ReviewWord> CREATOR = new Parcelable.Creator<ReviewWord>() {
        @Override
        public ReviewWord createFromParcel(Parcel in) {
            return new ReviewWord(in);
        }

        @Override
        public ReviewWord[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for unparceling arrays of
            // ReviewWord.
            return new ReviewWord[size];
        }
    };
}
