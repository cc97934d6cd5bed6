package o;

import android.content.Context;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.share.ShareUtils;

/**
 * The URL check that the league page calls, and the dp conversion of the older word fragments,
 * under the name PixelUtil (lost package root).
 */
public final class PixelUtil {

    private PixelUtil() {
    }

    public static boolean isHttpUrl(String url) {
        return ShareUtils.isHttpUrl(url);
    }

    public static int dipToPx(Context context, float dip) {
        return DensityUtils.dpToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
