/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here; com.baidu.ocr.sdk.OCR says what it answers. */
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
