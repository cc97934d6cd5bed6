/*
 * Finds the span of the word around a tapped character position. splitWord chooses by
 * SuperMenuSettings.targetLang: for "en", "es", "fr" and "de" it scans left to a space or feature
 * character and right to the next feature character, while any other language gets a span of
 * UNKNOW_LEN characters. A span is int[2], start inclusive and end exclusive. Feature characters
 * are a built-in punctuation set plus an optional static list.
 */
package com.quavivik.supermenu.controller;

import com.quavivik.supermenu.SuperMenuSettings;

import java.util.List;

/**
 * 查词业务分割控制
 */
public class SplitController {

    public static String DEF_LANG = "en";
    /**
     * Span length for languages without a word scan; 1 means a single character.
     */
    public static int UNKNOW_LEN = 1;

    /** 不同语言的特征字符 **/
    public static List<Character> sFeatureCharList;

    /**
     * 扩展特征词语
     * @param list
     */
    public static void extensionFeatureChar(List<Character> list) {
        // Stores the list by reference and replaces any earlier one; it is checked only when the
        // built-in set does not match.
        sFeatureCharList = list;
    }

    /**
     * Example: "hi there" with position 5 scans back from index 4 to the space at 2, so the start
     * is 3, then forward to the end, giving [3, 8], "there". If the start equals the length, the
     * end stays 0.
     */
    public static int[] splitEnWord(int position, char[] splitStrs) {
        int[] section = new int[2];

        for (int i = position - 1; i >= 0; i--) {
            if (!notSpace(splitStrs[i]) || isFeatureChar(splitStrs[i])) {
                section[0] = i + 1;
                break;
            }
        }

        for (int i = section[0]; i < splitStrs.length; i++) {
            if (isFeatureChar(splitStrs[i])) {
                section[1] = i;
                break;
            } else {
                section[1] = i + 1;
            }
        }
        return section;
    }


    public static boolean notSpace(char c) {
        // Treats both a regular space and the no-break space (160) as space.
        return (' '!=c && (char) 160 != c);
    }

    /**
     * 未知文字分割逻辑
     * @param position
     * @return
     */
    public static int[] splitUnknow(int position){
        int[] section = new int[2];
        section[0] = position;
        // The end is not compared with the text length.
        section[1] = position + UNKNOW_LEN;
        return section;
    }

    public static int[] splitWord(int position, String text) {
        int[] section;
        // A String switch, so a null targetLang throws NullPointerException.
        switch (SuperMenuSettings.targetLang) {
            case "en":
            case "es":
            case "fr":
            case "de":
                return splitEnWord(position, text.toCharArray());
            default:
                section = splitUnknow(position);
                break;
        }
        return section;
    }

    /**
     * 判断字符是否为日文
     * @param source
     * @return
     */
    public static boolean isJapanese(char source){
        return source >= 0x3040 && source <= 0x30FF;
    }

    /**
     * 判断字符是否复杂文字，包括韩文、中文、日文
     * @param source
     * @return
     */
    public static boolean isJpKoCh(char source){
        // Only these five ranges are tested; kana and Hangul are checked by isJapanese and
        // isKorean.
        return (source >= 0x4E00 && source <= 0x9FFF) ||
                (source >= 0xF900 && source <= 0xFAFF) ||
                (source >= 0xFE30 && source <= 0xFE4F) ||
                (source >= 0x2E00 && source <= 0x2E7F) ||
                (source >= 0x3300 && source <= 0x33FF);
    }

    /**
     * 是否是英文
     * @param source
     * @return
     */
    public static boolean isEnglishChar(char source){
        return (source >= 0x30 && source <= 0x39) ||
                (source >= 0x41 && source <= 0x5A) ||
                (source >= 0x61 && source <= 0x7A) ||
                (source == 0x27 );//'
    }

    /**
     * 是否是韩文
     * @param source    输入字符流
     * @return
     */
    public static boolean isKorean(char source){
        return source >= 0x3130 && source <= 0x318F || source >= 0xAC00 && source <= 0xD7AF;
    }

    /**
     * 是否是特征字符
     * @param source
     * @return
     */
    public static boolean isFeatureChar(char source){
        boolean res =  (source == 46) || // .
                (source == 44) || // ,
                (source == 34) || // "
                (source == 32) || // blank
                (source == 63) || // ?
                (source == 33) || // !
                (source == 59) || // ;
                (source == 47) || // /
                (source == 58) || // :
                (source == 65292)               // ，
                || (source == 12290)    // 。
                || (source == 65311)    // ？
                || (source == 65281)    // ！
                || (source == 65307)    // ；
                || (source == 65295)    // ／
                || (source == 65306)    // ：
                || (source == 8220)     // “
                || (source == 8221)     // ”
                || (source == 160);     // non-breaking space

        // Each element is unboxed for the comparison, so a null element throws.
        if (res == false && null != sFeatureCharList) {
            for (Character item : sFeatureCharList) {
                if (source == item) { res = true; break;}
            }
        }
        return res;
    }

}
