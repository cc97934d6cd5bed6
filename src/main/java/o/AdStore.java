package o;

import android.content.Context;

/** Keeps the day the query screen's ad was closed (yyyyMMdd). */
public class AdStore {
	public static void saveClosedDate(String date, Context context) {
		context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("adClosedDate", date).apply();
	}
}
