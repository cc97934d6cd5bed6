package common;

import com.quavivik.common.util.DensityUtils;

/**
 * dp to pixel conversion on the system display metrics, for callers that hold no context.
 */
public class DisplayUtils {

	public static int dip2px(float dip) {
		return DensityUtils.dp2px(dip);
	}
}
