/* Stand-in for the iFlytek speech SDK (vendor Msc.jar, not served): the cloud recognizer and synthesizer cannot be reached here, so a session never starts and each start call answers ErrorCode.ERROR_NO_NETWORK. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
