package o;

import com.quavivik.share.ShareUtils;

/** The URL check that the league page calls under the name PixelUtil (lost package root). */
public final class PixelUtil {

    private PixelUtil() {
    }

    public static boolean isHttpUrl(String url) {
        return ShareUtils.isHttpUrl(url);
    }
}
