package com.quavivik.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Conversions between values and their text; text that does not parse gives 0 or false. */
public class EncodeUtils {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(long value) {
        return String.valueOf(value);
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    public static String floatToString(float value) {
        return String.valueOf(value);
    }

    public static String booleanToString(boolean value) {
        return String.valueOf(value);
    }

    public static String fromInt(int value) {
        return String.valueOf(value);
    }

    public static String fromLong(long value) {
        return String.valueOf(value);
    }

    public static String fromFloat(float value) {
        return String.valueOf(value);
    }

    public static String fromBoolean(boolean value) {
        return String.valueOf(value);
    }

    /** The HTTP status code as text, e.g. 404 gives "404". */
    public static String statusText(int statusCode) {
        return String.valueOf(statusCode);
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        return toInt(text);
    }

    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    public static boolean toBoolean(String text) {
        return text != null && Boolean.parseBoolean(text.trim());
    }
}
