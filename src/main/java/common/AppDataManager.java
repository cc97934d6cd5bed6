package common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import core.LocalDictReader;
import core.PronounceListener;
import core.QueryState;
import core.RawWordUpdater;

/**
 * The dictionaries that lookups use: the active ones of the dictionary DB. Their files hold the
 * text of the shipped dictionary (see LocalDictReader).
 */
public class AppDataManager {

	private static final AppDataManager instance = new AppDataManager();
	private final List<DictInfo> dicts = new ArrayList<DictInfo>();
	private final List<PronounceListener> listeners = new ArrayList<PronounceListener>();
	private int type;

	public static AppDataManager getInstance() {
		return instance;
	}

	public synchronized void add(DictInfo info) {
		remove(info);
		dicts.add(info);
	}

	public synchronized void remove(DictInfo info) {
		for (int i = dicts.size() - 1; i >= 0; i--) {
			if (dicts.get(i).getId() == info.getId())
				dicts.remove(i);
		}
	}

	public void deleteInfo(DictInfo info) {
		remove(info);
	}

	public synchronized void clear() {
		dicts.clear();
	}

	/** The dictionary type of the query screen in front. */
	public void setType(int type) {
		this.type = type;
	}

	public synchronized void addListener(PronounceListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Fills the entry from the first active dictionary that has its word. */
	public synchronized void lookupWord(QueryState.Entry result) {
		for (DictInfo info : dicts) {
			if (info.getState() == DictInfo.STATE_ACTIVE && LocalDictReader.find(readText(info), result)) {
				for (PronounceListener listener : listeners) {
					listener.wordPronounceExchange(result.getWord(), result.getPronounce());
				}
				return;
			}
		}
	}

	/**
	 * Looks a picked word up when lookups may go online and the page could not be fetched. The
	 * pick's place is one in the shipped dictionary, so the active dictionaries are searched by its word.
	 */
	public void lookupOnline(int start, int end, QueryState.Entry result) {
		lookupWord(result);
	}

	private static String readText(DictInfo info) {
		try {
			InputStream in = new FileInputStream(info.getPath());
			try {
				return new String(RawWordUpdater.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
