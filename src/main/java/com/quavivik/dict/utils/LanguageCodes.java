/*
 * Maps short language-code strings to LANG_ENUM values. Two codes each are accepted for Chinese,
 * Japanese and Korean: the app's own set and the standard ISO 639-1 set.
 */
package com.quavivik.dict.utils;

public class LanguageCodes {
    public final static String CODE_CN = "cn";
    public final static String CODE_EN = "en";
    public final static String CODE_JP = "jp";
    public final static String CODE_FR = "fr";
    public final static String CODE_KR = "kr";
    public final static String CODE_DE = "de";
    public final static String CODE_ES = "es";
    public final static String CODE_OTHER = "other";


    /**
     * ISO 639-1 codes for the same three languages, accepted alongside cn, jp and kr.
     */
    public final static String CODE_ZH = "zh";
    public final static String CODE_JA = "ja";
    public final static String CODE_KO = "ko";

    /**
     * A switch on a String throws NullPointerException for null; any other code not listed,
     * including "other" and codes in a different case such as "EN", falls through to OTHER.
     */
    public static LANG_ENUM fromCode(String code) {
        switch (code) {
            case CODE_EN:
                return LANG_ENUM.ENGLISH;
            case CODE_ZH:
            case CODE_CN:
                return LANG_ENUM.CHINESE;
            case CODE_JA:
            case CODE_JP:
                return LANG_ENUM.JAPANESE;
            case CODE_FR:
                return LANG_ENUM.FRENCH;
            case CODE_ES:
                return LANG_ENUM.SPANISH;
            case CODE_DE:
                return LANG_ENUM.GERMANY;
            case CODE_KO:
            case CODE_KR:
                return LANG_ENUM.KOREAN;
            default:
                return LANG_ENUM.OTHER;
        }
    }
}
