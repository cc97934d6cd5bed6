package common;

import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * The first app version's translation request: source language, target language and text go to
 * its service, and the answer's body (JSON with "status" and "content") is the result; null when
 * the request fails.
 */
public class AbstractRequestTask extends AsyncTask<String, Void, Object> {

	static final String TRANSLATE_URL = "http://dict-service.example/em/android/translate/";

	@Override
	protected Object doInBackground(String... params) {
		try {
			return DownloadUtils.httpGet(TRANSLATE_URL, "?from=" + URLEncoder.encode(params[0], "UTF-8")
					+ "&to=" + URLEncoder.encode(params[1], "UTF-8")
					+ "&text=" + URLEncoder.encode(params[2], "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
