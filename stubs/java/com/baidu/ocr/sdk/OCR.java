/*
 * Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached
 * here, so token requests answer with an OCRError, and so does recognition unless a test has said
 * what the lens sees (the lines printed on the pictures it takes or picks, as a camera test sets
 * the frame): then each line comes back as one recognized WordSimple.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

public class OCR {
    /** The SDK's code for a network that cannot reach the service. */
    public static final int NETWORK_REQUEST_ERROR = 283504;

    private static OCR instance;

    /** The lines on the pictures of the running test, top to bottom; empty: no recognizer. */
    public static final java.util.List<String> PRINTED = new java.util.ArrayList<>();

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(NETWORK_REQUEST_ERROR, "OCR service not available"));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (PRINTED.isEmpty()) {
            listener.onError(new OCRError(NETWORK_REQUEST_ERROR, "OCR service not available"));
            return;
        }
        GeneralResult result = new GeneralResult();
        for (String line : PRINTED) {
            result.getWordList().add(new WordSimple(line));
        }
        listener.onResult(result);
    }
}
