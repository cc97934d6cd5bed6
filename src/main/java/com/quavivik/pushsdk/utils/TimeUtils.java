package com.quavivik.pushsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time of a push report, as text and as a timestamp. */
public class TimeUtils {

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
