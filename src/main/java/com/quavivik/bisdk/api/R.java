package com.quavivik.bisdk.api;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f11005d;

        private string() {}
    }
}
