/* Stand-in for the iFlytek speech SDK (vendor Msc.jar, not served): the cloud recognizer and synthesizer cannot be reached here, so a session never starts and each start call answers ErrorCode.ERROR_NO_NETWORK. */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return ErrorCode.ERROR_NO_NETWORK;
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        return true;
    }
}
