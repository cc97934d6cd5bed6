/*
 * Character-class tests on strings. Public "isAll" and "contains" methods each pass a mode
 * constant to checkAllMode or containsMode, which loop over the string from its last char to its
 * first and ask matchesMode whether each char fits. A null or empty string is false in both
 * families. Two regex helpers compile the given pattern and report whether it occurs anywhere in
 * the candidate.
 */
package com.quavivik.dict.utils;

import java.util.regex.Pattern;

public class StringUtils2 {
    /**
     * Broader than ideographs: CJK punctuation such as "、", general punctuation such as "—" and
     * "…", and fullwidth forms such as "Ａ" or "，" all count, so a string of only punctuation can
     * pass isAllChinese.
     */
    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isAllChinese(String str) {
        return checkAllMode(CHINESE_MODE, str);
    }

    /**
     * Mode codes read only by matchesMode; any value not handled there matches nothing.
     */
    private static final int DIGIT_MODE = 1;
    private static final int LOWERCASE_MODE = 2;
    private static final int UPPERCASE_MODE = 3;
    private static final int CHINESE_MODE = 4;
    private static final int CJK_MODE = 5;
    private static final int WHITESPACE_MODE = 6;

    /**
     * Scanned by isRegexSpecialChar; the array is public and mutable, so any change to it affects
     * that method.
     */
    public static final char[] REGEX_SPECIAL_CHARS = {'$', '(', ')', '*', '+', '.', '[', '?', '\\', '^', '{', '|'};

    public static boolean isAllDigits(String str) {
        return checkAllMode(DIGIT_MODE, str);
    }

    public static boolean matchesRegex(String regex, String candidate) {
        // find() looks for a match anywhere, so "ab" matches "cab"; a null candidate gives false,
        // and the pattern is compiled again on every call.
        return (candidate == null) ? false : Pattern.compile(regex).matcher(candidate).find();
    }

    public static boolean containsChinese(String str) {
        return containsMode(CHINESE_MODE, str);
    }

    public static boolean containsDigit(String str) {
        return containsMode(DIGIT_MODE, str);
    }

    public static boolean containsLowercase(String str) {
        return containsMode(LOWERCASE_MODE, str);
    }

    public static boolean containsUppercase(String str) {
        return containsMode(UPPERCASE_MODE, str);
    }

    /**
     * Returns on the first matching char; for example, containsDigit("ab3") checks '3' first and
     * returns true.
     */
    private static boolean containsMode(int mode, String str) {
        if (str != null) {
            int length = str.length();
            if (length > 0) {
                for (int i = length - 1; i >= 0; i--) {
                    if (matchesMode(mode, str.charAt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ideograph blocks only, without the punctuation and fullwidth blocks that isChineseChar adds.
     */
    public static boolean isCjkIdeograph(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }


    public static boolean isAllCjkIdeograph(String str) {
        return checkAllMode(CJK_MODE, str);
    }

    public static boolean isRegexSpecialChar(char c) {
        for (int i = REGEX_SPECIAL_CHARS.length - 1; i >= 0; i--) {
            if (c == REGEX_SPECIAL_CHARS[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLetter(char c) {
        return isLowercaseLetter(c) || isUppercaseLetter(c);
    }

    /**
     * ASCII only: accented letters such as 'É' return false.
     */
    public static boolean isUppercaseLetter(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static boolean isLowercaseLetter(char c) {
        return c >= 'a' && c <= 'z';
    }

    public static boolean isAllUppercase(String str) {
        return checkAllMode(UPPERCASE_MODE, str);
    }

    public static boolean isAllLowercase(String str) {
        return checkAllMode(LOWERCASE_MODE, str);
    }


    public static boolean isAllWhitespace(String str) {
        return checkAllMode(WHITESPACE_MODE, str);
    }

    public static boolean containsWhitespace(String str) {
        return containsMode(WHITESPACE_MODE, str);
    }

    /**
     * True only if every char matches and the loop reaches index 0, so isAllDigits("") and
     * isAllDigits(null) are false; for "12a", 'a' at index 2 fails at once.
     */
    private static boolean checkAllMode(int mode, String str) {
        if (str != null) {
            int length = str.length();
            if (length > 0) {
                for (int i = length - 1; i >= 0; i--) {
                    if (!matchesMode(mode, str.charAt(i))) {
                        return false;
                    }
                    if (i == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesMode(int mode, char c) {
        switch (mode) {
            case DIGIT_MODE:
                // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic or
                // fullwidth digits, while the letter modes are ASCII only.
                return Character.isDigit(c);
            case LOWERCASE_MODE:
                return isLowercaseLetter(c);
            case UPPERCASE_MODE:
                return isUppercaseLetter(c);
            case CHINESE_MODE:
                return isChineseChar(c);
            case WHITESPACE_MODE:
                return Character.isWhitespace(c);
            case CJK_MODE:
                return isCjkIdeograph(c);
            default:
                return false;
        }
    }
    /**
     * Without UNICODE_CASE, CASE_INSENSITIVE folds only US-ASCII letters, so "É" does not match
     * "é".
     */
    public static boolean matchesRegexIgnoreCase(String regex, String candidate) {
        return (candidate == null) ? false : Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                .matcher(candidate).find();
    }
}
