package common;

import android.content.Context;
import android.text.TextUtils;

/** The signed-in account of the first app version, kept in the "user" preferences. */
public class UserSession {

	public static String getUserId(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
	}

	public static String getUserName(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");
	}

	/** The sign-in token the login module keeps; empty when nobody is signed in. */
	public static String getToken(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
	}

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getToken(context));
	}
}
