package com.quavivik.common.util;

/** The older log names; each writes through Logger. */
public class LogUtils {

    public static void d(String tag, Object... args) {
        Logger.d(tag, args);
    }

    public static void i(String tag, Object... args) {
        Logger.i(tag, args);
    }

    public static void debug(String tag, Object... args) {
        Logger.debug(tag, args);
    }

    public static void info(String tag, Object... args) {
        Logger.info(tag, args);
    }

    public static void e(String tag, Object... args) {
        Logger.e(tag, args);
    }

    public static void error(String tag, Object... args) {
        Logger.error(tag, args);
    }

    public static void trace(String tag, Object... args) {
        Logger.trace(tag, args);
    }

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Logger.trace("LogUtils", stack.length > 1 ? stack[1].toString() : "");
    }
}
