/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here; com.baidu.ocr.sdk.OCR says what it answers. */
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private final String words;

    public WordSimple(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
