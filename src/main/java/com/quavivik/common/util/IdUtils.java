package com.quavivik.common.util;

import java.util.UUID;

/**
 * Unique ids, e.g. for file names.
 */
public class IdUtils {

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
