/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here, so every request answers with an OCRError. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    /** The SDK's code for a network that cannot reach the service. */
    public static final int NETWORK_REQUEST_ERROR = 283504;

    private static OCR instance;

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
        listener.onError(new OCRError(NETWORK_REQUEST_ERROR, "OCR service not available"));
    }
}
