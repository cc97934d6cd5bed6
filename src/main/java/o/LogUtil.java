package o;

import com.quavivik.common.util.Logger;

/**
 * The log calls that screens make under the name LogUtil (lost package root): each hands on to
 * {@link Logger}, the app's log facade.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, Object... args) {
        Logger.d(tag, args);
    }

    public static void debug(String tag, Object... args) {
        Logger.debug(tag, args);
    }

    public static void print(String tag, Object... args) {
        Logger.debug(tag, args);
    }

    public static void info(String tag, Object... args) {
        Logger.info(tag, args);
    }

    public static void log(String tag, Object... args) {
        Logger.log(tag, args);
    }

    public static void e(String tag, Object... args) {
        Logger.e(tag, args);
    }

    public static void error(String tag, Object... args) {
        Logger.error(tag, args);
    }
}
