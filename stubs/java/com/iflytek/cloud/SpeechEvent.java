/* Stand-in for the iFlytek speech SDK (vendor Msc.jar, not served): the cloud recognizer and synthesizer cannot be reached here, so a session never starts and each start call answers ErrorCode.ERROR_NO_NETWORK. */
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_TTS_CANCEL = 25;
}
