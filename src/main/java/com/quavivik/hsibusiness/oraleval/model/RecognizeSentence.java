/*
 * Gson reads one recognized sentence into this class: the sample text, the user's text, a score,
 * and a word list. The word list may arrive under either the "words" key or the "word" key.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RecognizeSentence implements Serializable {

    @SerializedName("sample")
    private String mSample;

    @SerializedName("words")
    private List<RecognizeWord> mRecognizeWords = new ArrayList<RecognizeWord>();

    /**
     * Second place the word list can arrive, under the key "word"; it is read only when the
     * "words" list is null or empty.
     */
    @SerializedName("word")
    private List<RecognizeWord> mWords = new ArrayList<RecognizeWord>();

    @SerializedName("score")
    private float mScore;

    @SerializedName("usertext")
    private String mUserText;

    public String getSample() {
        return mSample;
    }

    public void setRecognizeWords(List<RecognizeWord> words) {
        this.mRecognizeWords = words;
    }

    public List<RecognizeWord> getRecognizeWords() {
        // Prefers the "words" list and falls back to the "word" list when the first is null or
        // empty. Example: JSON with no "words" and two items under "word" yields those two items.
        return mRecognizeWords != null && !mRecognizeWords.isEmpty() ? mRecognizeWords : mWords;
    }

    public float getScore() {
        return mScore;
    }

    public String getUserText() {
        return mUserText;
    }
}
