/*
 * Maps short language codes to Chinese display names through one static table filled at class
 * load. getLangName looks a name up by its code, and getLang does the reverse by scanning the
 * table.
 */
package com.quavivik.wordbook.agent;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

public class HJRawWordLang {

    // 语言
    public static final String LANG_EN = "en";
    public static final String LANG_JP = "jp";
    public static final String LANG_KR = "kr";
    public static final String LANG_DE = "de";
    public static final String LANG_ES = "es";
    public static final String LANG_FR = "fr";
    public static final String LANG_IT = "it";
    public static final String LANG_TH = "th";
    public static final String LANG_RU = "ru";
    public static final String LANG_AR = "ar";
    public static final String LANG_CN = "cn";
    public static final String LANG_PT = "pt";
    public static final String LANG_OTHER = "other";

    /**
     * Keys are the LANG_* codes. All thirteen names are distinct, so a reverse lookup can match at
     * most one code.
     */
    private static HashMap<String, String> sWordLangNames = new HashMap<>();
    static {
        sWordLangNames.put(LANG_EN, "英语");
        sWordLangNames.put(LANG_JP, "日语");
        sWordLangNames.put(LANG_KR, "韩语");
        sWordLangNames.put(LANG_DE, "德语");
        sWordLangNames.put(LANG_ES, "西语");
        sWordLangNames.put(LANG_FR, "法语");
        sWordLangNames.put(LANG_IT, "意大利语");
        sWordLangNames.put(LANG_TH, "泰语");
        sWordLangNames.put(LANG_RU, "俄语");
        sWordLangNames.put(LANG_AR, "阿拉伯");
        sWordLangNames.put(LANG_CN, "中文");
        sWordLangNames.put(LANG_PT, "葡萄牙语");
        sWordLangNames.put(LANG_OTHER, "其他");
    }

    /**
     * Walks every key and returns the first code whose display name equals langName. It returns
     * null when nothing matches, including for a null langName, since equals(null) is false.
     * HashMap iteration order is unspecified, but distinct names make the result the same either
     * way.
     */
    public static String getLang(String langName) {

        Iterator<String> iterator = sWordLangNames.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (sWordLangNames.get(key).equals(langName)) {
                return key;
            }
        }

        return null;
    }

    public static String getLangName(String language) {

        // Null or empty input returns null without a lookup. A code not in the table also yields
        // null from the map.
        if (TextUtils.isEmpty(language)) {
            return null;
        } else {
            return sWordLangNames.get(language);
        }

    }
}
