package com.quavivik.dict;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
