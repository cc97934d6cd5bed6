package com.quavivik.dict.configuration;

/** Values the stored settings start from. */
public final class PreferenceKeys {

    /** English's localeShortName in syslanguages.xml: the dictionary language a new install shows. */
    public static final String ENGLISH_LABEL = "en";

    private PreferenceKeys() {
    }
}
