package common;

import android.content.Context;

/** The signed-in account of the first app version, kept in the "user" preferences. */
public class UserSession {

	public static String getUserId(Context context) {
		return context.getSharedPreferences("user", 0).getString("userid", "");
	}
}
