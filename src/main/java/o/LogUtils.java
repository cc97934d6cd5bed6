package o;

import android.content.Context;

import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.utils.LogUtils2;

/**
 * The log calls of the older dictionary screens (lost package root): each writes through
 * {@link LogUtils2}; reportError sends the named error as a BI event.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        LogUtils2.logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils2.logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils2.logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        LogUtils2.logErrorWithStack(tag, msg, throwable);
    }

    public static void logError(String tag, String msg) {
        LogUtils2.logError(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        LogUtils2.logErrorWithStack(tag, msg, throwable);
    }

    public static void e(Context context, String errorName) {
        reportError(context, errorName);
    }

    public static void reportError(Context context, String errorName) {
        BuriedPointReporter.reportEventById(context, errorName, null);
    }
}
