/*
 * Gates the common Logger: each method reads DspSdk.isDebugMode at call time and forwards the
 * level and optional tag only when it is true, otherwise dropping the message. Because the flag is
 * read on every call, DspSdk.setDebugMode applies from the next log call on.
 */
package com.quavivik.dsp;

import com.quavivik.common.util.Logger;

/**
 * Delegate logging to {@link com.quavivik.common.util.Logger} if debug-mode is on.
 */

public class DspLogger {
    /**
     * The caller builds the message before this check, so string concatenation is paid for even
     * when nothing is logged.
     */
    public static void logVerbose(String msg) {
        if (DspSdk.isDebugMode()) {
            Logger.verbose(msg);
        }
    }

    public static void logVerboseTagged(String tag, String msg) {
        if (DspSdk.isDebugMode())
            Logger.verbose(tag, msg);
    }

    public static void logDebug(String msg) {
        if (DspSdk.isDebugMode()) {
            Logger.debug(msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (DspSdk.isDebugMode())
            Logger.debug(tag, msg);
    }

    public static void logInfo(String msg) {
        if (DspSdk.isDebugMode()) {
            Logger.info(msg);
        }
    }

    public static void logInfoTagged(String tag, String msg) {
        if (DspSdk.isDebugMode())
            Logger.info(tag, msg);
    }

    public static void logWarn(String msg) {
        if (DspSdk.isDebugMode()) {
            Logger.warn(msg);
        }
    }

    public static void logWarnTagged(String tag, String msg) {
        if (DspSdk.isDebugMode())
            Logger.warn(tag, msg);
    }
}
