package common;

import java.util.ArrayList;
import java.util.List;

/** The dictionaries that lookups use: the active ones of the dictionary DB. */
public class AppDataManager {

	private static final AppDataManager instance = new AppDataManager();
	private final List<DictInfo> dicts = new ArrayList<DictInfo>();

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
}
