/*
 * Converts ad validity timestamps to epoch milliseconds and decides whether a given moment falls
 * inside a start/end window. A string that is empty or cannot be parsed becomes 0, which the
 * window check reads as an open bound on that side.
 */
package com.quavivik.dict.ad.helper;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdDateUtils {
    private static final String TAG = "c";
    public static final String TZ_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String MILLIS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";



    /**
     * Tries the millisecond format first and falls back to the zone-offset format only when the
     * first attempt yields 0; returns 0 for empty or unparseable input instead of throwing.
     */
    public static long parseTimestamp(String timestamp) {
        try {
            if (TextUtils.isEmpty(timestamp)) {
                return 0;
            }

            long timeInMilliseconds = parseWithFormat(timestamp, MILLIS_DATE_FORMAT);
            // otherwise try parsing
            if (timeInMilliseconds == 0) {
                timeInMilliseconds = parseWithFormat(timestamp, TZ_DATE_FORMAT);
            }
            return timeInMilliseconds;
        } catch (Exception e) {
            Log.w(TAG, e);
            return 0;
        }
    }

    /**
     * 按特定格式转换时间为时间戳
     */
    public static long parseWithFormat(String timestamp, String parseFormat) {
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(parseFormat)) {
            return 0;
        }
        long timeInMillis = 0;
        try {
            // A new formatter per call, using the default locale and time zone; the millisecond
            // format carries no offset, so such strings are read in the device's zone.
            SimpleDateFormat parseSdf = new SimpleDateFormat(parseFormat);
            Date parseDate = parseSdf.parse(timestamp);
            timeInMillis = parseDate.getTime();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return timeInMillis;
    }

    /**
     * 用nowDate和有效期做比较
     * 有效期前闭后开，即[start, end)
     *
     * @return nowDate在有效期内，返回true
     */
    public static boolean isWithinValidity(Date nowDate, String startTime, String endTime) {
        boolean isWithinValidity = false;
        // With neither bound given, the window counts as absent and the result is false rather
        // than always valid.
        if (null == nowDate || (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime))) {
            return isWithinValidity;
        }

        long nowTime = nowDate.getTime();

        long startLongTime = AdDateUtils.parseTimestamp(startTime);
        long endLongTime = AdDateUtils.parseTimestamp(endTime);

        // A missing or unparseable bound becomes open: start empty and end parsed to E gives the
        // range [Long.MIN_VALUE, E), so only the end is checked.
        if (startLongTime == 0) {
            startLongTime = Long.MIN_VALUE;
        }
        if (endLongTime == 0) {
            endLongTime = Long.MAX_VALUE;
        }

        isWithinValidity = nowTime >= startLongTime && nowTime < endLongTime;
        return isWithinValidity;
    }


}
