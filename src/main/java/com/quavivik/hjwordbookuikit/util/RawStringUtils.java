package com.quavivik.hjwordbookuikit.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RawStringUtils {

    /**
     * Returns null for null or empty input. "&quot;" becomes a single quote, and "&amp;" becomes
     * "&" because "amp;" is removed.
     */
    public static String clearHTMLESCStrin(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replace("&lt;", "<").replace("&quot;", "'")
                    .replace("&gt;", ">").replace("amp;", "").replace("&nbsp;", " ");
        }
        return null;
    }

    /**
     * Line breaks are deleted, not turned into spaces, so "a\nb" becomes "ab".
     */
    public static String clearNewLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        // 移除回车换行
        String regexForNewLine = "(\r\n|\r|\n|\n\r)";
        Pattern pattern = Pattern.compile(regexForNewLine);
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            line = matcher.replaceAll("");
        }
        return line.trim();
    }
}
