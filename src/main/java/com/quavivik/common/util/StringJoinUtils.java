package com.quavivik.common.util;

import java.util.Collection;

public class StringJoinUtils {

    /** Joins the parts with the delimiter, without doubling a delimiter at a joint. */
    public static String join(String delimiter, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                boolean endsWith = text.toString().endsWith(delimiter);
                boolean startsWith = part.startsWith(delimiter);
                if (endsWith && startsWith) {
                    part = part.substring(delimiter.length());
                } else if (!endsWith && !startsWith) {
                    text.append(delimiter);
                }
            }
            text.append(part);
        }
        return text.toString();
    }

    public static String join(Collection<?> items, String delimiter) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            if (text.length() > 0) {
                text.append(delimiter);
            }
            text.append(item);
        }
        return text.toString();
    }

    public static String hashName(String text) {
        return HashUtils.Digest.hash(text);
    }

    public static String toHexString(byte[] bytes) {
        return HashUtils.Digest.toHex(bytes);
    }

    public static String bytesToHexString(byte[] bytes) {
        return HashUtils.Digest.toHex(bytes);
    }
}
