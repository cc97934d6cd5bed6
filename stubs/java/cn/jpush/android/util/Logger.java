// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): its log. The
// service's log calls carry no text (their strings are hidden), so nothing is written.
package cn.jpush.android.util;

public class Logger {

    public static void debug() {
    }

    public static void verbose() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void logException() {
    }
}
