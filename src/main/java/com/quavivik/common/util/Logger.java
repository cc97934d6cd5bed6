package com.quavivik.common.util;

import android.util.Log;

/**
 * The app's log facade: each call writes one line to android.util.Log under the given tag,
 * joining the remaining arguments; a Throwable among them adds its stack trace.
 */
public final class Logger {

    private Logger() {
    }

    private static void write(int priority, String tag, Object... args) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            } else {
                message.append(message.length() > 0 ? " " : "").append(arg);
            }
        }
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag == null ? "Logger" : tag, message.toString());
    }

    public static void debug(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void log(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void d(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void e(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void warn(String tag, Object... args) {
        write(Log.WARN, tag, args);
    }

    public static void verbose(String tag, Object... args) {
        write(Log.VERBOSE, tag, args);
    }

    public static void trace(String tag, Object... args) {
        write(Log.VERBOSE, tag, args);
    }
}
