/*
 * Holds fixed, non-null string keys, each under its own constant name, that scheme handling code
 * elsewhere can use to read values; the class has no methods and no other state.
 */
package com.quavivik.dict.ui.scheme;

import androidx.annotation.NonNull;

public final class SchemeKeys {

    public final static @NonNull String activityInfoKey = "hj_activity_info";
    public final static @NonNull String loginKey = "login";
    public final static @NonNull String languageKey = "language";
    public final static @NonNull String fromLangKey = "fromLang";
    public final static @NonNull String toLangKey = "toLang";
    public final static @NonNull String wordKey = "word";
    public final static @NonNull String typeKey = "type";
    public final static @NonNull String wordExtKey = "wordExt";
    public final static @NonNull String showSearchKey = "showSearch";
    public final static @NonNull String urlKey = "url";
}
