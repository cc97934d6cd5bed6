package common;

import android.app.Activity;

import com.quavivik.coolbar.R;

/** Screen changes of the BBS pages. */
public class ActivityUtil {

	/** Called right after finish(): the closing page slides out to the right, the one below comes back from the left. */
	public static void finishActivity(Activity activity) {
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
