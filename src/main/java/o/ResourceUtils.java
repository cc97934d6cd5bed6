package o;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavivik.dict.utils.StringHelper;

/**
 * The resource and text helpers that the word-detail and translate screens call under the name
 * ResourceUtils (lost package root): strings and colours by id, and null-safe text tests; the
 * text rules hand on to {@link StringHelper}.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return StringHelper.getStringById(resId);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static boolean isEmpty(CharSequence text) {
        return StringHelper.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }

    /** The text itself, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String toNonNullString(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    /** A tag's type as the key the definition line shows; the twin screen reads it with safeString. */
    public static String getTagKey(String type) {
        return nullToEmpty(type);
    }

    /** A value stored into a word record: never null. */
    public static String sanitize(String text) {
        return nullToEmpty(text);
    }

    public static String capitalize(String text) {
        return StringHelper.capitalize(text);
    }

    public static boolean isChineseText(CharSequence text) {
        return StringHelper.containsChinese(text);
    }

    /** Whether a segment is a plain word that can link to its own search (no URL, number or mail address). */
    public static boolean isLinkable(String text) {
        return StringHelper.isPlainText(text);
    }
}
