package common;

import android.content.res.Resources;

/**
 * dp to pixel conversion on the system display metrics, for callers that hold no context.
 */
public class DisplayUtils {

	public static int dip2px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
