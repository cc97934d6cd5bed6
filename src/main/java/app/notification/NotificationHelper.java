/*
 * Wraps the platform NotificationManager for posting and cancelling notifications, and keeps the
 * id, name and description of a download channel and the id and name of a channel group. The
 * manager is fetched once, from the first context passed in, and cached in a static field that
 * every method shares. Channel values are filled lazily: each getter installs a built-in default
 * the first time it finds its field empty. Each setter overwrites its field only with a non-empty
 * value, so setters may run before or after the getters. Ids are formed by appending a suffix to
 * the package name.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

public class NotificationHelper {
    /**
     * Removes the notification posted under this id without a tag; one posted with a tag needs
     * cancelWithTag.
     */
    public static void cancel(Context context, int id) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(id);
    }

    /**
     * 通过 tag 的方式取消某个 notification
     *
     * @param context 上下文
     * @param tag     唯一地标识一个notification
     * @param id      整型id，可能不唯一，需要和tag 结合使用
     */
    public static void cancelWithTag(Context context, String tag, int id) {
        NotificationManager notificationManager = getNotificationManager(context);
        // Tag and id together pick the notification, so the same id under another tag is left
        // showing.
        notificationManager.cancel(tag, id);
    }

    /**
     * cancel all notifications.
     */
    public static void cancelAll(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        // Removes every notification this app has posted, tagged or not.
        notificationManager.cancelAll();
    }

    public static NotificationManager getNotificationManager(Context context) {
        // Only the first caller's context is used; once the manager is cached, later contexts are
        // ignored.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * All start null and stay so until the matching getter or setter first writes them.
     */
    private static String downloadChannelId;
    private static String downloadChannelName;
    private static String downloadChannelDescription;

    private static String channelGroupId;
    private static String channelGroupName;

    /**
     * Suffixes are joined to the package name directly, with no separator.
     */
    private static final String DOWNLOAD_CHANNEL_ID_SUFFIX = "download";
    private static final String DOWNLOAD_CHANNEL_NAME = "下载通知";

    private static final String DEFAULT_CHANNEL_GROUP_ID_SUFFIX = "default_channel_group_id";
    private static final String DEFAULT_CHANNEL_GROUP_NAME = "通知分组";
    private static final String DOWNLOAD_CHANNEL_DESCRIPTION = "apk及其他资源的下载通知";

    private static NotificationManager notificationManager;



    /**
     * 获取 下载 notification 渠道的描述
     */
    public static String getDownloadChannelDescription() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the built-in
        // text.
        if (TextUtils.isEmpty(downloadChannelDescription)) {
            downloadChannelDescription = DOWNLOAD_CHANNEL_DESCRIPTION;
        }

        return downloadChannelDescription;
    }
    /**
     * 获取 notification 渠道分组 id
     *
     * @param context 上下文
     */
    public static String getChannelGroupId(Context context) {

        if (TextUtils.isEmpty(channelGroupId)) {
            // With package com.example.commbrowser this yields
            // com.example.commbrowserdefault_channel_group_id.
            channelGroupId = context.getPackageName() + DEFAULT_CHANNEL_GROUP_ID_SUFFIX;
        }

        return channelGroupId;
    }

    /**
     * 获取 notification 渠道分组名称
     */
    public static String getChannelGroupName() {

        if (TextUtils.isEmpty(channelGroupName)) {
            channelGroupName = DEFAULT_CHANNEL_GROUP_NAME;
        }

        return channelGroupName;
    }


    /**
     * 获取下载 notification 渠道 ID
     */
    public static String getDownloadChannelId(Context context) {

        if (TextUtils.isEmpty(downloadChannelId)) {
            // Example: package com.example.commbrowser gives com.example.commbrowserdownload.
            downloadChannelId = context.getPackageName() + DOWNLOAD_CHANNEL_ID_SUFFIX;
        }

        return downloadChannelId;
    }

    /**
     * 获取下载 notification 渠道名称
     */
    public static String getDownloadChannelName() {

        if (TextUtils.isEmpty(downloadChannelName)) {
            downloadChannelName = DOWNLOAD_CHANNEL_NAME;
        }

        return downloadChannelName;
    }



    /**
     * 发送 notification
     *
     * @param notificationId    传入唯一标识的 int id
     * @param notification notification
     */
    public static int notify(Context context, int notificationId, Notification notification) {

        // 获取NotificationManager实例
        NotificationManager notificationManager = getNotificationManager(context);
        // 发送通知请求
        notificationManager.notify(notificationId, notification);

        // Returns the id it was given, so callers can keep it for cancel.
        return notificationId;
    }

    /**
     * 发送 notification
     *
     * @param tag              当前 notification 唯一标识
     * @param id               整形 id，在使用的时候需要考虑是否唯一
     * @param notification     要发送的 notification
     */
    public static int notifyWithTag(Context context, String tag, int id, Notification notification) {

        // 获取NotificationManager实例
        NotificationManager notificationManager = getNotificationManager(context);

        // 发送通知请求
        notificationManager.notify(tag, id, notification);

        // Returns the caller's id unchanged, as notify does; the tag is not returned, so the
        // caller must keep it for cancelWithTag.
        return id;
    }


    public static void setChannelGroupId(Context context, String channelGroupIdSuffix) {
        // A null or empty suffix keeps the current id, whether that is the default or an earlier
        // setting.
        if (!TextUtils.isEmpty(channelGroupIdSuffix)) {
            channelGroupId = context.getPackageName() + channelGroupIdSuffix;
        }
    }

    public static void setChannelGroupName(String channelGroupName) {
        // A null or empty name is ignored; a non-empty one replaces even a default that a getter
        // already installed.
        if (!TextUtils.isEmpty(channelGroupName)) {
            NotificationHelper.channelGroupName = channelGroupName;
        }
    }


    /**
     * 设置下载 notification 渠道，当传递的 channelID 为 null 的时候，该设置无效。
     *
     * @param channelIdSuffix 不含应用程序的 packageName 的一段字符串
     */
    public static void setDownloadChannelId(Context context, String channelIdSuffix) {
        // Suffix "_dl" gives com.example.commbrowser_dl for that package; an earlier getter call
        // does not block this overwrite.
        if (!TextUtils.isEmpty(channelIdSuffix)) {
            NotificationHelper.downloadChannelId = context.getPackageName() + channelIdSuffix;
        }
    }

    /**
     * 设置下载 notification 渠道名称，当传递的 channelName 为 null 的时候，该设置无效
     */
    public static void setDownloadChannelName(String channelName) {
        // Null or empty names are ignored, so the previous name stays.
        if (!TextUtils.isEmpty(channelName)) {
            NotificationHelper.downloadChannelName = channelName;
        }
    }

    /**
     * 设置 下载 notification 渠道的描述
     */
    public static void setDownloadChannelDescription(String channelDescription) {
        // Same rule: only a non-empty description replaces the stored one.
        if (!TextUtils.isEmpty(channelDescription)) {
            NotificationHelper.downloadChannelDescription = channelDescription;
        }
    }



    /**
     * Delegates to Object, so instances still hash by identity.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
