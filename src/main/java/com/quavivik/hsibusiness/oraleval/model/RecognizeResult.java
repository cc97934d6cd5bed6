/*
 * Gson maps the JSON "lines" array onto a list of recognized sentences. The list starts empty and
 * is replaced by whatever Gson reads for that key.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RecognizeResult implements Serializable {

    @SerializedName("lines")
    private List<RecognizeSentence> mRecognizeSentences = new ArrayList<RecognizeSentence>();

    public List<RecognizeSentence> getRecognizeSentences() {
        return mRecognizeSentences;
    }
}
