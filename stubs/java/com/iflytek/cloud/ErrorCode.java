/* Stand-in for the iFlytek speech SDK (vendor Msc.jar, not served): the cloud recognizer and synthesizer cannot be reached here, so a session never starts and each start call answers ErrorCode.ERROR_NO_NETWORK. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 20001;
}
