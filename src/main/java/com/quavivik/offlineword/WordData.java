package com.quavivik.offlineword;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dictionary entry as the lookup engine (OfflinewordAPI) hands it out: the headword, its
 * extension (pronunciation or reading), a short explanation and the full content, with the
 * timestamps, flags and free data slots that an inserted entry carries.
 */
public class WordData implements Parcelable {

    private long id;
    private String word;
    private String explan;
    private String content;
    private String wordExt;
    private String kana;
    private String ipa;
    private long time1;
    private long time2;
    private long time3;
    private int type;
    private int status;
    private int level;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;

    public WordData(long id, String word, String explan, String content, String wordExt, String kana,
                    String ipa, long time1, long time2, long time3, int type, int status, int level,
                    String data1, String data2, String data3, String data4, String data5) {
        this.id = id;
        this.word = word;
        this.explan = explan;
        this.content = content;
        this.wordExt = wordExt;
        this.kana = kana;
        this.ipa = ipa;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.type = type;
        this.status = status;
        this.level = level;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public WordData(long id, String word, String explan, String wordExt, long time1, long time2, long time3, String data1) {
        this(id, word, explan, "", wordExt, "", "", time1, time2, time3, 0, 0, 0, data1, "", "", "", "");
    }

    protected WordData(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readLong(), in.readLong(), in.readLong(), in.readInt(), in.readInt(), in.readInt(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getExplan() {
        return explan;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWordExt() {
        return wordExt;
    }

    public String getData1() {
        return data1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(word);
        dest.writeString(explan);
        dest.writeString(content);
        dest.writeString(wordExt);
        dest.writeString(kana);
        dest.writeString(ipa);
        dest.writeLong(time1);
        dest.writeLong(time2);
        dest.writeLong(time3);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
    }

    public static final Creator<WordData> CREATOR = new Creator<WordData>() {
        @Override
        public WordData createFromParcel(Parcel in) {
            return new WordData(in);
        }

        @Override
        public WordData[] newArray(int size) {
            return new WordData[size];
        }
    };
}
