package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The welcome picture: a file under the data folder, fetched from the address kept in the
 * "Settings" preferences under "splash_url".
 */
public class SplashHelper {

	public interface LoadCallback {
		void onSplashLoaded(Bitmap bitmap);
	}

	static File splashFile() {
		return new File(DisplayScale.DATA_PATH, "splash.png");
	}

	public static void load(Context context, LoadCallback callback) {
		File file = splashFile();
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				callback.onSplashLoaded(bitmap);
			}
		}
	}

	public static void fetch(Context context) throws IOException {
		String url = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("splash_url", null);
		if (url == null || !DownloadUtils.isStorageReady()) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			File file = splashFile();
			file.getParentFile().mkdirs();
			DownloadUtils.copy(in, file);
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
