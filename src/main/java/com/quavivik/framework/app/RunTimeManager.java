package com.quavivik.framework.app;

/** The runtime state under the name older callers use: it is the one AppConfig. */
public final class RunTimeManager {
    private RunTimeManager() {
    }

    public static AppConfig getInstance() {
        return AppConfig.getInstance();
    }
}
