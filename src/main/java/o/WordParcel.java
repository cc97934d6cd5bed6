package o;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A looked-up word handed to the older word screens in their arguments: the word, its meanings
 * and its pronunciation.
 */
public class WordParcel implements Parcelable {

    private String word;
    private String meanings;
    private String pronounce;

    public WordParcel() {
    }

    public WordParcel(String word, String meanings, String pronounce) {
        this.word = word;
        this.meanings = meanings;
        this.pronounce = pronounce;
    }

    protected WordParcel(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getText() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /** The meanings, as the local lexicon gave them (html). */
    public String getSource() {
        return meanings;
    }

    public String getPronounce() {
        return pronounce;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(meanings);
        dest.writeString(pronounce);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordParcel> CREATOR = new Creator<WordParcel>() {
        @Override
        public WordParcel createFromParcel(Parcel in) {
            return new WordParcel(in);
        }

        @Override
        public WordParcel[] newArray(int size) {
            return new WordParcel[size];
        }
    };
}
