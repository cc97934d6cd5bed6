package o;

import com.quavivik.dict.utils.StringHelper;
import com.quavivik.share.ShareChannel;

/**
 * The string helpers that the settings elements and older dictionary screens call under the name
 * StringResUtil (lost package root): each hands on to {@link StringHelper}.
 */
public final class StringResUtil {

    private StringResUtil() {
    }

    public static String getString(int resId) {
        return StringHelper.getStringById(resId);
    }

    public static String getChannelName(ShareChannel channel) {
        return StringHelper.getShareChannelName(channel);
    }

    public static boolean isJapaneseText(String text) {
        return StringHelper.isJapanese(text);
    }

    public static boolean isKoreanText(String text) {
        return StringHelper.isKorean(text);
    }

    public static String replace(String text, String repl, String with) {
        return StringHelper.replaceAll(text, repl, with);
    }
}
