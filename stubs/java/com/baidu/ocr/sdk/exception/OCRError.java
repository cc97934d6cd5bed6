/* Stand-in for the Baidu OCR SDK (vendor aar, not served): the cloud recognizer cannot be reached here; com.baidu.ocr.sdk.OCR says what it answers. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
