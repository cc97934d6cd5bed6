package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Asks the first version's service for the newest version of a package. The answer is a JSON
 * object with "VersionCode" and "Downloadurl"; the callback gets the address of a newer package,
 * or null when the installed one is the newest.
 */
public class UpdateChecker {

	public interface Callback {
		void onChecked(String apkUrl);

		void onFailed();
	}

	static final String VERSION_URL = "http://dict-service.example/em/android/version/?package=";
	private final Context context;

	public UpdateChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	public void check(final String packageName, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				JSONObject json = new JSONObject(DownloadUtils.httpGet(VERSION_URL, packageName));
				int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				final String url = json.getInt("VersionCode") > installed ? json.getString("Downloadurl") : null;
				main.post(() -> callback.onChecked(url));
			} catch (Exception e) {
				e.printStackTrace();
				main.post(callback::onFailed);
			}
		}).start();
	}
}
