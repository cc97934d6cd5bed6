package core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.quavivik.dict.R;

/** The network that lookups may use now, by the network setting (0 never, 1 always, 2 Wi-Fi only). */
public class NetworkType {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	public static int getType(Context context) {
		int setting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.networkSetKey), "2"));
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (setting == 0 || info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		return setting == 1 ? MOBILE : NONE;
	}
}
