package o;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL helpers of the older dictionary tab.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static final class Decoder {

        private Decoder() {
        }

        /** Decodes a UTF-8 URL-encoded value; null stays null, and a malformed value is returned as given. */
        public static String decode(String value) {
            if (value == null) {
                return null;
            }
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return value;
            }
        }
    }
}
