package core;

/** What the query screen makes of a word, a fetched page and the links its pages hold. */
public class QueryRules {
	private static final String ASSET_PAGE = "file:///android_asset/";

	/** A fetched page that is blank or no HTML page is not shown or cached. */
	public static boolean isErrorPage(String html) {
		return html.trim().length() == 0 || !html.toLowerCase().contains("<html");
	}

	/** Whether the word starts with a Chinese character. */
	public static boolean isChineseWord(String word) {
		return word.length() > 0 && Character.UnicodeScript.of(word.codePointAt(0)) == Character.UnicodeScript.HAN;
	}

	public static boolean isSpeechUrl(String url) {
		return url.startsWith("speech:");
	}

	public static boolean isAddWordUrl(String url) {
		return url.startsWith("addmydict:");
	}

	/** A word linked from a page as a relative link, which resolves into the assets' folder. */
	public static boolean isSearchUrl(String url) {
		return url.startsWith(ASSET_PAGE) && url.length() > ASSET_PAGE.length();
	}

	public static boolean isReloadUrl(String url) {
		return url.startsWith("reload:");
	}
}
