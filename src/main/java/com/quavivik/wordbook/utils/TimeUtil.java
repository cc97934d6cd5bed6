/*
 * Converts between epoch milliseconds and date strings read as GMT+8 wall-clock time, and measures
 * how far a remote timestamp is from the device clock. Parsing picks its pattern from the string's
 * content through checkDateFormat, then returns milliseconds or -1 on failure. computeTimeDiff
 * stores no state; its result is meant to be passed to getCorrectedLocal, which adds it back onto
 * the current time.
 */
package com.quavivik.wordbook.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    public static final String LONG_DATE_FORMAT_WITH_T = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String LONG_DATE_FORMAT_WITH_ZONE = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String FORMAT_DATE_GMT = "EEE, dd MMM yyyy HH:mm:ss z";

    public static final TimeZone TIME_ZONE_REMOTE = TimeZone.getTimeZone("GMT+8");
    public static final TimeZone TIME_ZONE_LOCAL = TimeZone.getTimeZone("GMT");

    public static Date changeTimeZone(Date date, TimeZone timeZoneFrom, TimeZone timeZoneTo) {
        Date result = null;
        if (date != null) {
            // Only raw offsets are used, so daylight saving is ignored. From GMT+8 to GMT the
            // difference is 8 hours, so the result is 8 hours earlier.
            int currentTimeZoneOffsetToGTM = timeZoneFrom.getRawOffset()
                    - timeZoneTo.getRawOffset();
            result = new Date(date.getTime() - currentTimeZoneOffsetToGTM);
        }
        return result;
    }

    private static String checkDateFormat(String date) {
        // Null or empty input falls back to the millisecond pattern, as does any text matching no
        // other rule. "GMT" is tested before "T" because GMT strings can also contain a T.
        if (TextUtils.isEmpty(date)) {
            return LONG_DATE_FORMAT_WITH_T;
        } else if (date.contains("GMT")) {
            return FORMAT_DATE_GMT;
        } else if (date.contains("T") && date.contains("+")){
            return LONG_DATE_FORMAT_WITH_ZONE;
        } else {
            return LONG_DATE_FORMAT_WITH_T;
        }
    }

    /**
     * Positive when the remote clock is ahead. An empty or unparsable string gives 0.
     */
    public static long computeTimeDiff(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        long remoteTime = cvtRemote2Local(str);
        // A parse failure becomes 0, so callers see no correction rather than a large negative
        // offset.
        if (remoteTime == -1) return 0;
        long localTime = System.currentTimeMillis();
        return remoteTime - localTime;
    }

    public static String cvtLocal2Remote(long milliSeconds) {
        return cvtLocal2Remote(milliSeconds, LONG_DATE_FORMAT_WITH_T);
    }

    public static String cvtLocal2Remote(long milliSeconds, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        // Output is GMT+8 wall-clock time whatever the device time zone is.
        formatter.setTimeZone(TIME_ZONE_REMOTE);
        return formatter.format(milliSeconds);
    }

    public static long cvtRemote2Local(final String date) {
        return cvtRemote2Local(date, checkDateFormat(date));
    }

    public static long cvtRemote2Local(final String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        // This zone applies only when the pattern carries no zone field; with Z or z the zone
        // written in the text wins.
        formatter.setTimeZone(TIME_ZONE_REMOTE);
        try {
            Date d = formatter.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long getCorrectedLocal(long diff) {
        return System.currentTimeMillis() + diff;
    }

    public static long getLocalTime() {
        return System.currentTimeMillis();
    }

}
