package com.quavivik.silence;

public final class R {
    private R() {}

    public static final class id {
        public static final int silenceFrameLayoutId = 2131298188;

        private id() {}
    }
}
