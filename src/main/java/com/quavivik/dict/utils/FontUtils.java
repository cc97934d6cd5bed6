package com.quavivik.dict.utils;

import android.graphics.Typeface;

/**
 * The typefaces the dictionary screens set on word, phonetic and part-of-speech text. The app
 * ships no font files, so each is a system family: the plain face for words and phonetics, serif
 * for Latin and Times text.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getPhoneticTypeface() {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getCjkTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getLatinTypeface() {
        return Typeface.SERIF;
    }

    public static Typeface getTimesTypeface() {
        return Typeface.create(Typeface.SERIF, Typeface.NORMAL);
    }
}
