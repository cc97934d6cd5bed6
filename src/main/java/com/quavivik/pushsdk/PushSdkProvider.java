/*
 * Wraps the JPush client library behind static calls for lifecycle hooks, receiver registration,
 * alias and tag management, push timing and reporting to analytics endpoints. Tags and alias are
 * read from SharedDatabase, merged or filtered in memory, and handed to JPushInterface together
 * with a JPushTagAliasCallbackImpl that receives the outcome. setAlias waits on a timer thread
 * until JPush has a registration id, so JPush must have been initialized through onCreate or
 * initPush first. The static properties field is shared state set by either loadProperties
 * overload.
 */
package com.quavivik.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.receiver.JPushTagAliasCallbackImpl;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PushSdkProvider {

    /**
     * Builds a comma-separated tag string for setTags and unSetTags; duplicates are kept here and
     * only collapse when those methods split the string into a set.
     */
    public static class TagsBuilder {

        private StringBuilder tags = new StringBuilder();

        /**
         * Skips null or empty values and turns each dot into an underscore, so a value such as
         * "2.1.0" becomes "2_1_0".
         */
        private void addDefaultValue(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (value.contains(".")) {
                    add(value.replace(".", "_"));
                } else {
                    add(value);
                }
            }
        }

        /**
         * Puts a comma before the tag only when text is already present, so add("a").add("b")
         * builds "a,b"; the tag itself is not checked for commas or emptiness.
         */
        public TagsBuilder add(String tag) {
            if (tags.length() > 0) {
                tags.append(",");
            }
            tags.append(tag);
            return this;
        }

        /**
         * Commas go between the given arguments, and before the first one when something is
         * already present; with no arguments nothing is appended.
         */
        public TagsBuilder addAll(String... tags) {
            int len = tags.length;
            if (len > 0 && this.tags.length() > 0) {
                this.tags.append(",");
            }
            for (int index = 0; index < len; index++) {
                this.tags.append(tags[index]);
                if (index != len - 1) {
                    this.tags.append(",");
                }
            }
            return this;
        }

        /**
         * The builder is not reset, so later adds extend the same string.
         */
        public String build() {
            return tags.toString();
        }

        /**
         * Appends the six values in argument order through addDefaultValue, so empty ones leave no
         * stray comma; for example "app", "", "3.5" with the rest empty yields "app,3_5".
         */
        public final TagsBuilder createDefault(String shareAppName, String language, String android_studio_version,
                                               String studyCard, String extra, String extra1) {
            addDefaultValue(shareAppName);
            addDefaultValue(language);
            addDefaultValue(android_studio_version);
            addDefaultValue(studyCard);
            addDefaultValue(extra);
            addDefaultValue(extra1);
            return this;
        }

    }

    /**
     * Set by either loadProperties overload, and left null when loading from a resource fails.
     */
    public static Properties properties;

    private static int sPushType = 0;

    /**
     * Unlike initPush, a SecurityException from init propagates out of this method.
     */
    public static boolean onCreate(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        return true;
    }

    public static boolean onResume(Context context) {
        JPushInterface.onResume(context);
        return true;
    }

    public static boolean onPause(Context context) {
        JPushInterface.onPause(context);
        return true;
    }

    /**
     * Same setup as onCreate, but a SecurityException from init is printed and swallowed, so true
     * is returned even when init failed.
     */
    public static boolean initPush(Context context) {
        JPushInterface.setDebugMode(true);
        try {
            JPushInterface.init(context);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Any device whose lower-cased model starts with "mi", "hm" or "red" matches, as does the
     * checked brand prefix.
     */
    public static boolean isMiui() {
        if (Build.MODEL.toLowerCase().startsWith("mi")) {
            return true;
        }
        if (Build.MODEL.toLowerCase().startsWith("hm")) {
            return true;
        }
        if (Build.MODEL.toLowerCase().startsWith("red")) {
            return true;
        }
        return Build.BRAND.toLowerCase().startsWith("xiaomi");
    }

    /**
     * Lower-cases brand and manufacturer joined together and looks for the substring anywhere in
     * them.
     */
    public static boolean isOppo() {
        return (Build.BRAND + Build.MANUFACTURER).toLowerCase().contains("oppo");
    }

    public static boolean isHuawei() {
        return false;
    }

    /**
     * Only on API 26 and above, registers a new JPushReceiver at runtime for the five JPush
     * actions, limited by category to this app's package name; on older versions nothing is
     * registered. Each call creates and registers another receiver instance.
     */
    public static boolean registerJPush(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.jpush.android.intent.REGISTRATION");
            intentFilter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
            intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            intentFilter.addAction("cn.jpush.android.intent.CONNECTION");
            intentFilter.addCategory(context.getPackageName());
            JPushReceiver jPushReceiver = new JPushReceiver();
            context.registerReceiver(jPushReceiver, intentFilter);
        }
        return true;
    }

    /**
     * Stored under "user_id", which getUserId reads back.
     */
    public static void bindUserId(Context context, String user_id) {
        SharedDatabase.instance(context).put("user_id", user_id);
    }

    /**
     * Returns the JPush registration id, which setAlias treats as not ready while empty; the value
     * is logged at error level on every call.
     */
    public static String getRegisterId(Context context) {
        String regId;
        regId = cn.jpush.android.api.JPushInterface.getRegistrationID(context);

        Log.e("jiguang", "regid = " + regId);
        return regId;
    }

    /**
     * Goes through LocalBroadcastManager, so the receiver only sees in-process broadcasts of this
     * single action.
     */
    @Deprecated
    public static void registerPush(Context context, BroadcastReceiver receiver) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quavivik.receive.PUSH_MESSAG");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mFilter);
    }

    /**
     * Registers through the Context rather than LocalBroadcastManager for the four pushsdk
     * actions; the caller owns unregistering the receiver.
     */
    public static void registerPushSdkReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.pushsdk.receive.REGISTER_ID");
        filter.addAction("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE");
        filter.addAction("com.quavivik.pushsdk.receive.SET_SUCCESS");
        filter.addAction("com.quavivik.pushsdk.receive.OPENED");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Forwards to AnalyticsReportHelper.report, where shareAppName becomes category, itemName
     * action, courseId mid, actionCode mode, shareId isCheck and shareInfo the extra JSON.
     */
    public static void sendBiInfo(Context context, AnalyticType type, String shareAppName, String itemName, String courseId,
                                  int actionCode, int shareId, String shareInfo) {
        AnalyticsReportHelper.report(context, type, shareAppName, itemName, courseId, actionCode, shareId, shareInfo);
    }

    /**
     * Builds an AliasSetReport from device id, package name, stored tags and the registration id,
     * then posts it in the background; any exception while building is printed and swallowed.
     */
    public static void sendReport(Context context, String alias, String report) {
        try {
            String deviceId = DeviceUtils.getDeviceID(context);
            AliasSetReport tag = new AliasSetReport();
            tag.setAlias(alias);
            tag.setAppId(context.getPackageName());
            tag.setDeviceId(deviceId);
            tag.setOsType(AliasSetReport.OsType.ANDROID);
            tag.setTags(getTags(context), ",");
            tag.setRegisterId(getRegisterId(context));
            tag.setReportType(report);
            // The token hashes device id plus alias, or device id plus package name when no alias
            // is given, so devices without an alias still get a per-device token.
            if (!TextUtils.isEmpty(alias)) {
                tag.setToken(HashUtils.Digest.hash(deviceId + alias));
            } else {
                tag.setToken(HashUtils.Digest.hash(deviceId + context.getPackageName()));
            }
            AnalyticsReportHelper.report(context, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null or empty alias with PushSdkProviderException, then hands the work to a Timer
     * thread after 100 ms so the caller never blocks on the waits below.
     */
    public static void setAlias(final Context context, final String alias) {
        if (TextUtils.isEmpty(alias)) {
            throw new PushSdkProviderException("alias str is null");
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                // Cancelling first lets the timer's thread end after this run; the loop still
                // executes because cancel does not stop a task that is already running.
                timer.cancel();
                String s;
                s = HashUtils.Digest.hash(alias);
                // Up to three checks 5 s apart, with count becoming 1, 2 and 3. When the id is
                // present, the hashed alias goes to JPush and the plain one to the callback. On
                // the third empty check a failure bundle is sent, followed by one last sleep, so
                // giving up takes about 15 s.
                while (count++ < 3) {
                    if (!TextUtils.isEmpty(getRegisterId(context))) {
                        setJPushAlias(s, context, alias);
                        return;
                    } else if (count == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "set_alias");
                        bundle.putString("arg1", s);
                        bundle.putString("arg2", "false");
                        // arg1 carries the hashed alias and arg2 "false", reporting that the alias
                        // was not set.
                        AndroidUtils.callService(context, "com.quavivik.pushsdk.server.SET_SUCCESS", bundle, false);
                    }
                    try {
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    /**
     * JPush receives the alias argument, which callers pass hashed, while the callback keeps the
     * plain sAlias.
     */
    private static void setJPushAlias(String alias, Context context, String sAlias) {
        JPushTagAliasCallbackImpl callback = new JPushTagAliasCallbackImpl(context);
        callback.setAlias(sAlias);
        JPushInterface.setAlias(context, alias, callback);
    }

    /**
     * The set goes through JPushInterface.filterValidTags, and the filtered set is given to both
     * the callback and the request; with a null context nothing is sent, and any Throwable from
     * setTags is only logged.
     */
    private static void setJPushTag(Context context, HashSet<String> sTags) {
        JPushTagAliasCallbackImpl callback = new JPushTagAliasCallbackImpl(context);
        Set<String> tags = JPushInterface.filterValidTags(sTags);
        callback.setTags(tags);
        if (context != null) {
            try {
                JPushInterface.setTags(context, tags, callback);
            } catch (Throwable e) {
                Log.e("JPUSH", "setJPushTag failed => " + e.getMessage());
            }
        }
    }

    /**
     * Only stores the flag under "mute"; nothing here passes it to JPush.
     */
    public static void setMute(Context context, boolean isMuted) {
        SharedDatabase.instance(context).put("mute", isMuted);
    }

    public static void setNotificationNum(Context context, int num) {
        JPushInterface.setLatestNotificationNumber(context, num);
    }

    public static void setPushTime(Context context, Set<Integer> days, int start, int end) {
        JPushInterface.setPushTime(context, days, start, end);
    }

    /**
     * Both ends must have hours 0–23 and minutes 0–59, otherwise an IllegalArgumentException
     * without a message is thrown; a start later than the end, such as 22:00 to 07:00, passes.
     */
    public static void setSlienceTime(Context context, int startHour, int startMin, int endHour, int endMin) {
        if ((startHour < 0 || startHour > 23) || (endHour < 0 || endHour > 23)
                || (startMin < 0 || startMin > 59) || (endMin < 0 || endMin > 59)) {
            throw new IllegalArgumentException();
        }
        JPushInterface.setSilenceTime(context, startHour, startMin, endHour, endMin);
    }

    public static boolean setTags(Context context, TagsBuilder builder) {
        return setTags(context, builder.build());
    }

    /**
     * Returns false for null or empty input; otherwise sends the union of the stored "tags" value
     * and the new tags, so stored "a,b" plus "b,c" sends {a,b,c}. True means the request was
     * handed to JPush, not that JPush confirmed it.
     */
    public static boolean setTags(Context context, String sTags) {
        if (TextUtils.isEmpty(sTags)) {
            return false;
        }

        String storedTags = SharedDatabase.instance(context).getString("tags", "");
        HashSet<String> tag = new HashSet<String>();
        HashSet<String> cacheTag = new HashSet<String>();
        HashSet<String> otherTag = new HashSet<String>();
        if (!TextUtils.isEmpty(storedTags)) {
            String[] cacheTags = storedTags.split(",");
            Collections.addAll(cacheTag, cacheTags);
        }
        String[] sInnerTags = sTags.split(",");
        Collections.addAll(otherTag, sInnerTags);
        tag.clear();
        tag.addAll(cacheTag);
        tag.addAll(otherTag);
        setJPushTag(context, tag);
        // Records the current version name; the merged tags are not written back to "tags" here.
        SharedDatabase.instance(context).put("version", AndroidUtils.getVersionName(context));
        cacheTag.clear();
        otherTag.clear();
        return true;
    }

    public static boolean resume(Context context) {
        JPushInterface.resumePush(context);
        return true;
    }

    public static boolean stop(Context context) {
        JPushInterface.stopPush(context);
        return true;
    }

    /**
     * Passes an empty alias both to JPush and to the callback.
     */
    public static void unSetAlias(Context context) {
        setJPushAlias("", context, "");
    }

    public static boolean unSetTags(Context context, TagsBuilder tagsBuilder) {
        return unSetTags(context, tagsBuilder.build());
    }

    /**
     * Null input throws NullPointerException with the given message. Stored tags minus the given
     * ones are sent, so stored "a,b,c" and "b" sends {a,c}, and removing every stored tag sends an
     * empty set.
     */
    public static boolean unSetTags(Context context, String unTags) {
        String sTags = unTags;
        Objects.requireNonNull(sTags, "The argument tags is null.");

        String storedTags = SharedDatabase.instance(context).getString("tags", "");
        HashSet<String> tag = new HashSet<>();
        HashSet<String> cacheTag = new HashSet<>();
        HashSet<String> otherTag = new HashSet<>();
        if (!TextUtils.isEmpty(storedTags)) {
            String[] cacheTags = storedTags.split(",");
            Collections.addAll(cacheTag, cacheTags);
        }
        String[] sInnerTags = sTags.split(",");
        Collections.addAll(otherTag, sInnerTags);
        tag.clear();
        tag.addAll(cacheTag);
        tag.removeAll(otherTag);
        setJPushTag(context, tag);
        cacheTag.clear();
        otherTag.clear();
        return true;
    }

    /**
     * Keeps the given Properties object itself as the shared instance; null leaves the current one
     * in place and returns false.
     */
    public static boolean loadProperties(Context context, Properties pros) {
        if (pros == null) {
            return false;
        }
        properties = pros;
        return true;
    }

    /**
     * Assigns a fresh instance before loading, so a failed read leaves properties null rather than
     * partly filled; try-with-resources closes the raw stream either way. Only IOException is
     * caught.
     */
    public static boolean loadProperties(Context context, int resId) {
        try {
            properties = new Properties();
            Resources res = context.getResources();
            try (InputStream is = res.openRawResource(resId)) {
                properties.load(is);
            }
            sPushType = 0;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            properties = null;
        }
        return false;
    }

    public static String getTags(Context context) {
        return SharedDatabase.instance(context).getString("tags", "");
    }

    public static String getUserId(Context context) {
        return SharedDatabase.instance(context).getString("user_id", "");
    }

    /**
     * When md5Hash is true, returns HashUtils.Digest.hash of the stored alias, and it hashes even
     * when nothing is stored.
     */
    public static String getAlias(Context context, boolean md5Hash) {
        String alias = SharedDatabase.instance(context).getString("alias", "");
        if (md5Hash) {
            return HashUtils.Digest.hash(alias);
        } else {
            return alias;
        }
    }
}
