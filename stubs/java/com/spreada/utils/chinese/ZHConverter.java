package com.spreada.utils.chinese;

import android.icu.text.Transliterator;

/**
 * Stand-in for the ZHConverter jar (traditional/simplified Chinese conversion; never published to
 * a registry). Hands the conversion on to the platform's ICU transliterators.
 */
public class ZHConverter {
    public static final int TRADITIONAL = 0;
    public static final int SIMPLIFIED = 1;

    public static String convert(String text, int converterType) {
        if (text == null) {
            return null;
        }
        String id = converterType == TRADITIONAL ? "Simplified-Traditional" : "Traditional-Simplified";
        return Transliterator.getInstance(id).transliterate(text);
    }
}
