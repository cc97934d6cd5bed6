/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here; com.baidu.ocr.sdk.OCR says what it answers. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
