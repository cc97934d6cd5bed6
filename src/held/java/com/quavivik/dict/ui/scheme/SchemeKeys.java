package com.quavivik.dict.ui.scheme;

import nullability.NotNull;

/**
 * String keys for scheme parameters. Changing a value changes the key that every reader and writer
 * of that constant uses.
 */
public final class SchemeKeys {

    public final static @NotNull String activityInfoKey = "hj_activity_info";
    public final static @NotNull String loginKey = "login";
    public final static @NotNull String languageKey = "language";
    public final static @NotNull String fromLangKey = "fromLang";
    public final static @NotNull String toLangKey = "toLang";
    public final static @NotNull String wordKey = "word";
    public final static @NotNull String typeKey = "type";
    public final static @NotNull String wordExtKey = "wordExt";
    public final static @NotNull String showSearchKey = "showSearch";
    public final static @NotNull String urlKey = "url";
}
