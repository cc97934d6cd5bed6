/*
 * Holds one example entry for a phoneme (type, group name, text, word id, score, audio URL and the
 * owning phoneme id). It can be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor write and read the fields in the same fixed order, and CREATOR
 * connects that constructor to the framework's unparceling.
 */
package com.quavivik.dictuserdblib;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneMeExample implements Parcelable {

    /**
     * The primitive fields default to 0 when the empty constructor is used; phoneme_id is a Long
     * so it can be null.
     */
    private int type;
    private String group_name;
    private String text;
    private String word_id;
    private int score;
    private String audio_url;
    private Long phoneme_id;

    public PhoneMeExample() {
    }

    public PhoneMeExample(int type, String group_name, String text, String word_id, int score, String audio_url, Long phoneme_id) {
        this.type = type;
        this.group_name = group_name;
        this.text = text;
        this.word_id = word_id;
        this.score = score;
        this.audio_url = audio_url;
        this.phoneme_id = phoneme_id;
    }

    /**
     * Reads must follow writeToParcel's order exactly; a change in one method without the other
     * shifts every later field.
     */
    protected PhoneMeExample(Parcel in) {
        type = in.readInt();
        group_name = in.readString();
        text = in.readString();
        word_id = in.readString();
        score = in.readInt();
        audio_url = in.readString();
        // readValue restores the null written by writeValue, which writeLong could not represent.
        phoneme_id = (Long) in.readValue(Long.class.getClassLoader());
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public Long getPhoneme_id() {
        return phoneme_id;
    }

    public void setPhoneme_id(Long phoneme_id) {
        this.phoneme_id = phoneme_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(group_name);
        dest.writeString(text);
        dest.writeString(word_id);
        dest.writeInt(score);
        dest.writeString(audio_url);
        dest.writeValue(phoneme_id);
    }

    /**
     * Android looks up this field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PhoneMeExample> CREATOR = new Creator<PhoneMeExample>() {
        @Override
        public PhoneMeExample createFromParcel(Parcel in) {
            return new PhoneMeExample(in);
        }

        @Override
        public PhoneMeExample[] newArray(int size) {
            return new PhoneMeExample[size];
        }
    };

}
