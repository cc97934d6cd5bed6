package o;

/** The links of the dictionary screen's pages: a word of its own dictionary, or a switch to another tab. */
public class UrlChecker {
	public static boolean isLocalLink(String url) {
		return url.startsWith("local:");
	}

	public static boolean isSwitchLink(String url) {
		return url.startsWith("switch:");
	}
}
