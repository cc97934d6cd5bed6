/*
 * Gson reads one recognized word into this class: its text, score, volume and an integer type.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RecognizeWord implements Serializable {

    /**
     * Constants the "type" field can be compared against. getType returns the raw int from the
     * JSON, so a value outside 0 to 5 comes back unchanged.
     */
    public static final int TYPE_EXTRA = 0;
    public static final int TYPE_LOST = 1;
    public static final int TYPE_CORRECT = 2;
    public static final int TYPE_WRONG = 3;
    public static final int TYPE_SILENCE = 4;
    public static final int TYPE_REPEAT = 5;

    @SerializedName("text")
    private String mText;

    @SerializedName("type")
    private int mType;

    @SerializedName("score")
    private float mScore;

    @SerializedName("volume")
    private float mVolume;

    public String getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    public float getScore() {
        return mScore;
    }

    public float getVolume() {
        return mVolume;
    }
}
