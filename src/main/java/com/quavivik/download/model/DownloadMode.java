/*
 * Carries a download mode value, MODE_SINGLE by default or MODE_MULTI, with a chaining setter and
 * a shared DEFAULT instance.
 */
package com.quavivik.download.model;

/**
 * 下载模式配置.
 */
public class DownloadMode {
    public static final int MODE_SINGLE = 1;

    public static final int MODE_MULTI = 2;

    /**
     * Not final and mutable, so setMode on DEFAULT or reassigning it changes what every reader of
     * DEFAULT sees.
     */
    public static DownloadMode DEFAULT = DownloadMode.create();

    public static DownloadMode create() {
        return new DownloadMode();
    }

    private int mode = MODE_SINGLE;

    public int getMode() {
        return mode;
    }

    public DownloadMode setMode(int mode) {
        this.mode = mode;
        return this;
    }

}
