package com.quavivik.common.util;

/** Text conversions of the SDK's settings; text that does not parse gives 0 or false. */
public class SdkUtils {

    public static String stringOf(Object value) {
        return String.valueOf(value);
    }

    public static String getString(int value) {
        return String.valueOf(value);
    }

    public static int parseInt(String text) {
        return EncodeUtils.toInt(text);
    }

    public static float parseNumber(String text) {
        return EncodeUtils.toFloat(text);
    }

    public static boolean parseBoolean(String text) {
        return EncodeUtils.toBoolean(text);
    }
}
