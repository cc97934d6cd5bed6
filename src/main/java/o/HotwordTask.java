package o;

import android.os.AsyncTask;

import common.DownloadUtils;

/** Fetches the day's hot words: one list a language, the lists split by "#"; null when that fails. */
public class HotwordTask extends AsyncTask<Void, Void, String[]> {
	static final String HOTWORD_URL = "http://dict-service.example/em/android/hotword/";
	private static final int LANGUAGES = 4;

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			String[] all = DownloadUtils.httpGet(HOTWORD_URL, "").split("#", LANGUAGES);
			return all.length == LANGUAGES ? all : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
