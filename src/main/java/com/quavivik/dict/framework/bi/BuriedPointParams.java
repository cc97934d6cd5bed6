package com.quavivik.dict.framework.bi;

import java.util.HashMap;

/**
 * Parameters of a BI event (BuriedPointReporter): commonParams gives a new map each call, to which
 * the caller adds the event's own keys.
 */
public final class BuriedPointParams {

    private BuriedPointParams() {
    }

    public static HashMap<String, String> commonParams() {
        return new HashMap<>();
    }
}
