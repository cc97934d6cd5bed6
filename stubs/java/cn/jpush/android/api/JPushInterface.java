// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served). There is no push server: it
// keeps the settings the app makes, answers alias and tag requests at once with success (code 0),
// and never registers, so the registration id stays empty.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

    private static final Pattern VALID_TAG = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]{1,40}");

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    /** The tags JPush accepts: letters, digits and _!@#$&*+=.| up to 40 characters. */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && VALID_TAG.matcher(tag).matches()) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setLatestNotificationNumber(Context context, int num) {
    }

    public static void setPushTime(Context context, Set<Integer> days, int start, int end) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMin, int endHour, int endMin) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
