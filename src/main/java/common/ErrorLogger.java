package common;

import com.quavivik.common.util.Logger;

/** Logs a caught error (lost package root): hands on to the app's log facade, {@link Logger}. */
public class ErrorLogger {

	public static void log(String tag, String message, Throwable error) {
		Logger.error(tag, message, error);
	}

	public static void log(String tag, String message) {
		Logger.error(tag, message);
	}

	public static void log(Throwable error) {
		Logger.error("ErrorLogger", error);
	}
}
