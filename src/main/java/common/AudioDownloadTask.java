package common;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the sound at the given address and hands its bytes to the callback: a word's or a sentence's. */
public class AudioDownloadTask extends AsyncTask<String, Void, byte[]> {

	private final AudioCallback callback;
	private final String entryName;
	private final boolean sentence;
	private final int type;

	public AudioDownloadTask(AudioCallback callback, String entryName, boolean sentence, int type) {
		this.callback = callback;
		this.entryName = entryName;
		this.sentence = sentence;
		this.type = type;
	}

	@Override
	protected byte[] doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toByteArray();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		if (sentence) {
			callback.audioSentenceDownComplete(result, entryName, type);
		} else {
			callback.audioDownComplete(result, entryName, type);
		}
	}
}
