package core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import static com.quavivik.offlineword.OfflinewordAPI.unescape;

/**
 * Looks words up in the dictionary that ships in the assets for the chosen type (English only).
 * Its text holds one entry a line: word TAB pronunciation TAB meanings TAB details, with tab,
 * newline and backslash in a field written as \t, \n and \\.
 */
public class LocalDictReader {
	private static final int ENGLISH = 11;
	private static final String ENGLISH_ASSET = "dict/dict_en_cn_1.0.db";

	private final AssetManager assets;
	private final PronounceListener listener;
	private String text = "";

	public LocalDictReader(AssetManager assets, PronounceListener listener) {
		this.assets = assets;
		this.listener = listener;
	}

	/** Reads the dictionary of the type; a type without one finds nothing. */
	public void loadDictType(int type) {
		text = "";
		if (type != ENGLISH) {
			return;
		}
		try {
			InputStream in = assets.open(ENGLISH_ASSET);
			ZipInputStream zin = new ZipInputStream(in);
			try {
				if (zin.getNextEntry() != null) {
					text = new String(RawWordUpdater.readBytes(zin), "UTF-8");
				}
			} finally {
				zin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Adds up to max words that start with the prefix, ignoring case, with their entries' places. */
	public void suggest(String prefix, List<SuggestItem> list, int max) {
		String key = prefix.toLowerCase(Locale.ROOT);
		for (int start = 0, end; start < text.length() && list.size() < max; start = end + 1) {
			end = lineEnd(text, start);
			String word = text.substring(start, fieldEnd(text, start, end));
			if (word.toLowerCase(Locale.ROOT).startsWith(key)) {
				list.add(new SuggestItem(word, start, end));
			}
		}
	}

	/** Fills the entry from the line of its word, if the dictionary has it. */
	public void lookup(QueryState.Entry result) {
		if (find(text, result)) {
			listener.wordPronounceExchange(result.getWord(), result.getPronounce());
		}
	}

	/** Fills the entry from the line at that place, as suggest gave it. */
	public void lookup(int start, int end, QueryState.Entry result) {
		if (end > start && end <= text.length()) {
			fill(text, start, end, result);
			listener.wordPronounceExchange(result.getWord(), result.getPronounce());
		}
	}

	/** Fills the entry from the line of its word in a dictionary's text; false if there is none. */
	public static boolean find(String text, QueryState.Entry result) {
		for (int start = 0, end; start < text.length(); start = end + 1) {
			end = lineEnd(text, start);
			if (text.substring(start, fieldEnd(text, start, end)).equalsIgnoreCase(result.getWord())) {
				fill(text, start, end, result);
				return true;
			}
		}
		return false;
	}

	private static void fill(String text, int start, int end, QueryState.Entry result) {
		String[] fields = text.substring(start, end).split("\t", -1);
		result.setWord(unescape(fields[0]));
		result.setPronounce(fields.length > 1 ? unescape(fields[1]) : "");
		result.setComment(fields.length > 2 ? unescape(fields[2]) : "");
	}

	private static int lineEnd(String text, int start) {
		int end = text.indexOf('\n', start);
		return end < 0 ? text.length() : end;
	}

	private static int fieldEnd(String text, int start, int end) {
		int tab = text.indexOf('\t', start);
		return tab < 0 || tab > end ? end : tab;
	}
}
