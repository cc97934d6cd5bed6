/*
 * Carries a word with its meanings and pronunciation text as three strings, and lets Android move
 * it between components in a Parcel that is written and read back in one fixed order.
 */
package com.quavivik.dict.bean;

import android.os.Parcel;
import android.os.Parcelable;

import o.DataField;
import o.DataKey;
import o.FormatCreator;
import o.SerialField;
import o.SerialModel;

@SerialModel(enabled = true)
public class Format implements Parcelable {
    /**
     * Android reads this static field when unparcelling, and the creator-taking constructor below
     * gives FormatCreator a public route into the private Parcel constructor.
     */
    public static final Parcelable.Creator<Format> CREATOR = new FormatCreator();
    @DataField(name = "word")
    @DataKey
    @SerialField(name = "word")
    private String word;

    @DataField(name = "meanings")
    @SerialField(name = "def")
    private String meanings;

    @DataField(name = "pronounce")
    @SerialField(name = "pro")
    private String pronounce;

    /**
     * The creator argument is not used; the call only forwards to Format(Parcel), so the read
     * order lives in one place.
     */
    public Format(Parcel parcel, FormatCreator creator) {
        this(parcel);
    }

    public Format() {

    }

    public Format(String word, String meanings, String pronounce) {
        this.word = word;
        this.meanings = meanings;
        this.pronounce = pronounce;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeanings() {
        return meanings;
    }

    public void setMeanings(String meanings) {
        this.meanings = meanings;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order word, meanings, pronounce must match the reads in Format(Parcel); a null field
        // is written as null and read back as null.
        dest.writeString(this.word);
        dest.writeString(this.meanings);
        dest.writeString(this.pronounce);
    }

    private Format(Parcel parcel) {
        this.word = parcel.readString();
        this.meanings = parcel.readString();
        this.pronounce = parcel.readString();
    }

    @Override
    public String toString() {
        // Returns only the word, so it is null on an object built with the empty constructor.
        return word;
    }
}
