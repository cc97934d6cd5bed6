/*
 * Runs as an Android service that takes push SDK commands as intents and turns them into
 * broadcasts, analytics reports and notifications. onStartCommand hands each intent to parse,
 * which branches on the action. Registration ids and alias or tag results are rebroadcast to the
 * host package. Arrived messages are reported and then broadcast, shown, or both, and opened
 * notifications fire their stored PendingIntent. Messages with audio, icon or image URLs first
 * download the files not already on disk; a per-message listener and the shared path map hold the
 * notification back until the last of them finishes. A static id list caps how many notifications
 * stay visible, and notification and action creation can be handed to classes named in
 * PushSdkProvider.properties.
 */
package com.quavivik.pushsdk.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.download.FileDownloader;
import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.NotificationUtils;
import com.quavivik.pushsdk.utils.PushNotificationPermissionUtils;
import com.quavivik.pushsdk.utils.StringUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * Serves both as the started service that handles SDK intents and, through IPushSdkService, as the
 * factory for notifications and their PendingIntents that createShowNotify uses.
 */
public class PushSdkService extends Service implements IPushSdkService
{
    private static final String TAG = "PushSDK";

    /**
     * One binder per service instance; onBind gives it this service before returning it to the
     * client.
     */
    private PushSdkBinder mPushSdkBinder = new PushSdkBinder();

    /**
     * One instance is created per message and shared by all of that message's downloads, so extra
     * is the message shown once the last of them completes.
     */
    private class CustomOnDownloadListener implements FileDownloader.DownloadCallback
    {
        private QuavivikPushMessage extra;

        public CustomOnDownloadListener(QuavivikPushMessage extra)
        {
            this.extra = extra;
        }

        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(int status, File file)
        {
            // An empty path ends the callback after logging the pending map, so that path stays in
            // mMapSimple and this callback does not show the message.
            String path = file.getAbsolutePath();
            Logger.d("", "complete-" + path);
            if (TextUtils.isEmpty(path))
            {
                Logger.d(TAG, "Http status:" + status + "dirty key set:");
                for (String k : mMapSimple.keySet())
                {
                    Logger.d(TAG, "    -- " + mMapSimple.get(k));
                }
                return;
            }

            showWhenLast(path);
        }

        @Override
        public void onFailure(int status, File file)
        {
            // A failed download also counts as finished, so the message is still shown, only
            // without that resource.
            showWhenLast(file.getAbsolutePath());
        }

        /**
         * A finished resource, fetched or not, is dropped from the pending ones; the message is
         * shown once none of its resources is still downloading.
         */
        private void showWhenLast(String path)
        {
            boolean isNeedbreak = false;
            synchronized (mMapSimple)
            {
                // remove returns the batch key stored for this path, the nanoTime stamp shared by
                // every resource of one message; it is null if the path was never registered.
                Long time = mMapSimple.remove(path);

                // 同一条消息的其他资源仍在下载时不显示
                for (String k : mMapSimple.keySet())
                {
                    // Example: a message's audio and image are both stored under key T. When the
                    // audio finishes, the image still maps to T, so showing waits. When the image
                    // finishes, no T remains and the message is shown. A null key never matches,
                    // so an unregistered path shows at once.
                    if (time != null && time.equals(mMapSimple.get(k)))
                    {
                        isNeedbreak = true;
                        break;
                    }
                }
            }
            // The show call sits outside the lock, so the notification is built without holding
            // mMapSimple.
            if (!isNeedbreak)
            {
                show(extra);
            }
        }
    }

    /**
     * Builds and shows the notification, then reports SHOWED with the SDK type last stored in
     * SharedDatabase. A positive notification id is pushed onto mStack so parse can later cancel
     * the oldest; any exception is printed and swallowed.
     */
    private void show(QuavivikPushMessage extra)
    {
        Logger.i(TAG, "completed : " + extra.getContent());
        try
        {
            int id = createShowNotify(getApplicationContext(), extra);
            AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.SHOWED,
                    PushSdkProvider.getUserId(getApplicationContext()), "activity", extra.getTrack(), extra.getMode(),
                    SharedDatabase.instance(this).getInt("com.quavivik.pushsdk.SDK_TYPE", 0), extra.toString());
            if (id > 0)
            {
                synchronized (mStack)
                {
                    mStack.add(id);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Ids of shown notifications, oldest first. It is static, so every instance in the process
     * shares it, and parse trims it to LIMIT_SHOW_NOTIFY_NUM entries.
     */
    private final static LinkedList<Integer> mStack = new LinkedList<Integer>();
    /**
     * Maps each pending download path to the nanoTime stamp of the message that asked for it; it
     * is guarded by its own monitor because download callbacks read and change it.
     */
    private final Map<String, Long> mMapSimple = new HashMap<String, Long>(4);

    /**
     * 同步下载资源
     *
     * @param response
     * @param urls
     */
    private void syncDownloadResNotify(QuavivikPushMessage response,
                                       String... urls)
    {
        // One stamp per call marks every resource of this message as one batch in mMapSimple.
        final long time = System.nanoTime();
        FileDownloader.DownloadCallback listener = new CustomOnDownloadListener(response);
        int c = 0;
        for (String url : urls)
        {
            if (!TextUtils.isEmpty(url))
            {
                // The target path comes from the URL alone, so a file already fetched for an
                // earlier message with the same URL is reused without a new request.
                String path = createPathFromUrl(url, StringUtils.createPostfix(url));
                if (path == null)
                {
                    path = "";
                }
                Logger.d("", "download--" + path);
                File tmpFile = new File(path);
                // Only missing files are downloaded and counted; c is how many downloads this
                // message must wait for.
                if (!tmpFile.exists())
                {
                    c++;
                    FileDownloader.downloadFile(url, path, listener);

                    synchronized (mMapSimple)
                    {
                        mMapSimple.put(path, time);
                    }
                }
            }
        }

        // With nothing to fetch, because every URL is empty or its file is present, no callback
        // will arrive, so the message is shown directly.
        if (c == 0)
        {
            show(response);
        }
    }

    /**
     * 创建组成标题的图标action事件
     *
     * @param action    自定义事件
     * @param actionUrl 网页地址
     * @return
     * @see Intent
     */
    @Override
    @SuppressLint("NewApi")
    public PendingIntent createActionEvent(Context context, String action,
                                           String actionUrl)
    {
        // 判断是否自定义处理开关
        if (PushSdkProvider.properties != null
                && PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")
                && Boolean.parseBoolean(PushSdkProvider.properties
                .getProperty("globe.pushsdk.custom.event.enable")))
        {
            Logger.log(TAG, "custom action event create "
                    + PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"));

            String processor = PushSdkProvider.properties
                    .getProperty("globe.pushsdk.custom.eventcreator.class");
            if (!TextUtils.isEmpty(processor) && !"null".equals(processor))
            {
                try
                {
                    // The class named by the property is loaded by reflection and needs a
                    // no-argument constructor. Any failure, including a class that does not
                    // implement IActionEventCreator, is printed and falls through to the built-in
                    // handling below.
                    IActionEventCreator creator = (IActionEventCreator) Class
                            .forName(processor).newInstance();
                    return creator.createActionEvent(context, action, actionUrl);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        PendingIntent pendingIntent = null;
        // Actions that start with http open a web page. The random request code in 0..4999, used
        // with FLAG_CANCEL_CURRENT, makes it unlikely that two notifications share a
        // PendingIntent.
        if (action.startsWith("http"))
        {
            Logger.log(TAG, "open action web");
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    new Random().nextInt(5000),
                    AndroidUtils.openWebIntent(action),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else if (action.startsWith("luanch://"))
        {
            try
            {

                // If openLuanchIntent throws NameNotFoundException, the exception is printed and
                // the method returns null.
                Intent intent = AndroidUtils.openLuanchIntent(context, action);
                pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        new Random().nextInt(5000),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Logger.log(TAG, "use action set");
            boolean isUri = false;
            Intent intent = new Intent();
            try
            {
                // Any other action is first read as an intent: URI. Component and selector are
                // cleared so the intent resolves implicitly instead of naming a fixed target.
                intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                // setSelector exists only from API 15 on, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    intent.setSelector(null);
                }
                // Masks out the read, write, persistable and prefix URI grant flags, so the parsed
                // intent carries none of them.
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                isUri = true;
            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();
            }

            // If parsing failed, the raw string becomes the data URI of a blank intent; in either
            // case the action is then forced to ACTION_VIEW.
            if (!isUri)
            {
                intent.setData(Uri.parse(action));
            }

            intent.setAction(Intent.ACTION_VIEW);
            int random = new Random().nextInt(5000);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    random, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * 创建删除事件
     *
     * @return
     */
    @Override
    public PendingIntent createDeleteActionEvent(Context context)
    {
        // 判断是否自定义处理开关
        if (PushSdkProvider.properties != null
                && PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")
                && Boolean.parseBoolean(PushSdkProvider.properties
                .getProperty("globe.pushsdk.custom.event.enable")))
        {
            Logger.log(TAG, "custom action event create "
                    + PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"));

            String processor = PushSdkProvider.properties
                    .getProperty("globe.pushsdk.custom.eventcreator.class");
            if (!TextUtils.isEmpty(processor) && !"null".equals(processor))
            {
                try
                {
                    IActionEventCreator creator = (IActionEventCreator) Class
                            .forName(processor).newInstance();
                    return creator.createDeleteActionEvent(context);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Without a custom creator no delete PendingIntent is supplied, so dismissing a
        // notification starts nothing from here.
        return null;
    }

    /**
     * 创建通知
     *
     * @param context
     * @param extra
     * @return notificationId
     * @throws PushSdkProviderException
     * @throws PackageManager.NameNotFoundException
     */
    @Override
    public int createShowNotify(final Context context,
                                final QuavivikPushMessage extra)
            throws PushSdkProviderException, PackageManager.NameNotFoundException
    {
        Logger.log(TAG, "show notify");
        // 判断是否自定义处理开关
        if (PushSdkProvider.properties != null
                && PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")
                && Boolean.parseBoolean(PushSdkProvider.properties
                .getProperty("globe.pushsdk.custom.event.enable")))
        {
            Logger.log(TAG, "custom action notify create "
                    + PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"));

            String processor = PushSdkProvider.properties
                    .getProperty("globe.pushsdk.custom.notifycreator.class");
            if (!TextUtils.isEmpty(processor) && !"null".equals(processor))
            {
                try
                {
                    INotifyCreator creator = (INotifyCreator) Class
                            .forName(processor).newInstance();
                    int id = creator.createShowNotify(context, extra);
                    // A return of -1 from the custom creator means it declined, and the built-in
                    // notification below is built instead; an exception falls through the same
                    // way.
                    if (id != -1)
                    {
                        return id;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Click and delete intents come from this class's own factory methods, so the custom
        // creators configured there apply here too.
        PendingIntent action = createActionEvent(context, extra.getAction(),
                extra.getWebUrl());
        PendingIntent deleteIntent = createDeleteActionEvent(context);

        QuavivikPushMessage.Flags flags = extra.getFlags();
        // The stored mute switch replaces the message's own flags with DEFAULT_MUTE.
        boolean mute = SharedDatabase.instance(this).getBoolean("mute", false);
        if (mute)
        {
            flags = QuavivikPushMessage.Flags.DEFAULT_MUTE;
        }

        // A small-icon id of 0 means none was configured, so the application icon is used. The
        // audio file is looked up at the same path syncDownloadResNotify downloads to, and the SDK
        // type is read from SharedDatabase, so parse must store it first. The value returned is
        // the notification id that callers push onto mStack.
        return NotificationUtils
                        .newBuilder(
                                // 更换通知栏默认图标
                                ApplicationParticipant
                                        .getNotificationSmallIcon() == 0 ?
                                        AndroidUtils.Program.getApplicationIconId(
                                                getApplicationContext(),
                                                getApplicationContext().getPackageName()) :
                                        ApplicationParticipant.getNotificationSmallIcon(),
                                extra.getTitle(), extra.getContent())
                        .setIntent(action).setDeleteIntent(deleteIntent)
                        .setFlags(flags)
                        .setAudioFile(
                                createFileFromUrl(extra.getAudio(),
                                        StringUtils.createPostfix(extra
                                                .getAudio())))
                        .setExtra(extra).setMode(extra.getMode())
                        .setMid(extra.getTrack())
                        .setColor(ApplicationParticipant.getNotificationColor())
                        .setSdkType(SharedDatabase.instance(this).getInt("com.quavivik.pushsdk.SDK_TYPE", 0))
                        .build()
                        .showNotify(getApplicationContext(),
                                NotificationUtils.ContentType.AUTO);
    }

    /**
     * 创建文件
     *
     * @param url
     * @param postfix
     * @return
     */
    private File createFileFromUrl(String url, String postfix)
    {
        // Returns null for an empty URL; otherwise it returns a File at the download path, which
        // may not exist if the download failed.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String path = createPathFromUrl(url, postfix);
        if (path == null)
        {
            path = "";
        }

        return new File(path);
    }

    /**
     * 创建路径
     *
     * @param url
     * @param postfix
     * @return
     */
    private String createPathFromUrl(String url, String postfix)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        if (postfix == null)
        {
            postfix = "";
        }
        // Example: with postfix ".mp3" the path is the audio directory, a slash, the MD5 of the
        // URL, then ".mp3". Equal URLs always map to the same file, and icons and images are
        // stored in this audio directory too.
        String path = StoragePaths.getAudioDirPath(getApplicationContext())
                + "/" + AndroidUtils.getMd5Hash(url)
                + (TextUtils.isEmpty(postfix) ? "" : postfix);

        return path;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        mPushSdkBinder.onBind(this);
        return mPushSdkBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.w("PushSDK", "onCreate Services, current time:"
                + System.currentTimeMillis());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // On Android O and later, stopForeground with STOP_FOREGROUND_REMOVE drops any foreground
        // state together with its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        Logger.log(TAG, "onDestroy Services");
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.w("PushSDK", "onStartCommand Services, current time: "
                + System.currentTimeMillis());
        // Service callbacks run on the main thread, so each command, including notification
        // building, is handled there before the default start mode is returned.
        parse(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /**
     * 添加默认的标签信息
     *
     * @param context
     */
    private void setDefaultTags(final Context context)
    {
        // The stored tags are blanked before the default set of package, channel, version name and
        // code, system version and device id is passed to setTags.
        Logger.log(TAG, "setDefaultTags getChannel --> " + getChannel(context));
        SharedDatabase.instance(this).put("tags", "");

        PushSdkProvider.setTags(
                context,
                new PushSdkProvider.TagsBuilder()
                        .createDefault(
                                context.getPackageName(),
                                getChannel(context),
                                AndroidUtils.getVersionName(context),
                                "" + AndroidUtils.getVersionCode(context),
                                AndroidVersionUtils.getSystemVersion(),
                                DeviceUtils.getDeviceID(context)));
    }

    private String getChannel(final Context context)
    {
        return AndroidUtils.getChannel(context);
    }

    /**
     * 处理服务收到的指令
     *
     * @param intent
     */
    public void parse(Intent intent)
    {
        // romInfo is sent only as the payload of an OPENED report whose intent carries no message
        // parcel.
        boolean enable = PushNotificationPermissionUtils.IS_NOTIFICATION_ENABLED;

        String romInfo = String.format("{\"notificationEnabled\":%d,\"romDevice\":\"%s\",\"romName\":\"%s\",\"romVersion\":\"%s\"}", enable ? 1 : 0,
                ApplicationParticipant.romBrand, ApplicationParticipant.romName, ApplicationParticipant.romVersion);

        if (intent != null)
        {
            final boolean isMi = intent.getBooleanExtra("isMi", false);

            if ("com.quavivik.pushsdk.server.REGISTER_ID".equals(intent.getAction()))
            {
                // The registration id and its type come from the data bundle's arg1 and type. Both
                // are rebroadcast, limited to this package by setPackage, and then the default
                // tags are registered.
                String regid = intent.getBundleExtra("data").getString(
                        "arg1");
                Log.e("jiguang", "regid = " + regid);
                Logger.i(TAG, "Union Push registrationID: " + regid);
                String type = intent.getBundleExtra("data").getString("type");
                Intent intentsend = new Intent(
                        "com.quavivik.pushsdk.receive.REGISTER_ID")
                        .putExtra("register_id", regid)
                        .putExtra("arg1", regid)
                        .putExtra("type", type)
                        .putExtra("isMi", isMi)
                        .putExtra("package_name", getPackageName())
                        .setPackage(getPackageName());
                sendBroadcast(intentsend);
                setDefaultTags(getApplicationContext());

            }
            else if ("com.quavivik.pushsdk.server.MESSAGE_RECEIVE".equals(intent.getAction()))
            {
                Logger.log(TAG, "content message receive");
                QuavivikPushMessage extra = (QuavivikPushMessage) intent.getParcelableExtra("data");
                String mid = intent.getStringExtra("msg_id");
                int sdkType = intent.getIntExtra("type", 0);
                // A message without its parcel is dropped before any report or broadcast.
                if (extra == null)
                {
                    return;
                }
                // The msg_id extra becomes the message's track, which later SHOWED reports read
                // back through getTrack.
                extra.setTrack(mid);
                AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.ARRIVED,
                        PushSdkProvider.getUserId(getApplicationContext()),
                        "activity", mid,
                        extra.getMode(), sdkType, extra.toString());
                Logger.log(TAG, extra.toString());
                // Once LIMIT_SHOW_NOTIFY_NUM ids are tracked, the oldest notification is cancelled
                // before the new one is shown. Example: mStack holds 11, 12, 13, so 11 is
                // cancelled, and the new id is appended to give 12, 13, 14.
                if (mStack.size() >= LIMIT_SHOW_NOTIFY_NUM
                        && ENABLE_LIMIT)
                {
                    Integer id = 0;
                    synchronized (mStack)
                    {
                        id = mStack.get(0);
                        // id is an Integer, so this calls remove(Object) and drops the first entry
                        // equal to id, not the element at that index.
                        mStack.remove(id);
                    }
                    NotificationUtils.cancel(getApplicationContext(), id);
                }
                int mode = extra.getMode();
                Intent intentsend;
                // Mode 0 only broadcasts the message to the host app, mode 1 only shows it, mode 2
                // does both by running on into case 1, and any other mode is ignored.
                switch (mode)
                {
                    case 0:
                        intentsend = new Intent(
                                "com.quavivik.pushsdk.receive.MESSAGE_RECEIVE")
                                .putExtra("extra", extra).putExtra("isMi", isMi)
                                .putExtra("msg_id", mid)
                                .putExtra("package_name", getPackageName())
                                .setPackage(getPackageName());
                        sendBroadcast(intentsend);
                        // Using return instead of break leaves parse before its final stopSelf
                        // call, as the default branch and the null-message return also do.
                        return;
                    case 2:
                        intentsend = new Intent(
                                "com.quavivik.pushsdk.receive.MESSAGE_RECEIVE")
                                .putExtra("extra", extra).putExtra("isMi", isMi)
                                .putExtra("msg_id", mid)
                                .putExtra("package_name", getPackageName())
                                .setPackage(getPackageName());
                        sendBroadcast(intentsend);
                        // 继续显示通知
                    case 1:
                        // 如果存在音频、图标或图片则先下载资源再显示通知
                        if (!TextUtils.isEmpty(extra.getAudio())
                                || !TextUtils.isEmpty(extra.getIcon())
                                || !TextUtils.isEmpty(extra.getImage()))
                        {
                            // The SDK type is stored before downloading because show runs later
                            // from a download callback and reads it back from SharedDatabase
                            // instead of receiving it.
                            SharedDatabase.instance(this).put("com.quavivik.pushsdk.SDK_TYPE", sdkType);
                            syncDownloadResNotify(extra, extra.getAudio(),
                                    extra.getIcon(), extra.getImage());
                        }
                        else
                        {
                            try
                            {
                                SharedDatabase.instance(this).put("com.quavivik.pushsdk.SDK_TYPE", sdkType);
                                int id = createShowNotify(getApplicationContext(), extra);
                                AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.SHOWED,
                                        PushSdkProvider.getUserId(getApplicationContext()), "activity", mid, extra.getMode(),
                                        sdkType, extra.toString());

                                if (id > 0)
                                {
                                    synchronized (mStack)
                                    {
                                        mStack.add(id);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        return;
                }
            }
            else if ("com.quavivik.pushsdk.server.SHOW_NOTIFY".equals(intent.getAction()))
            {
                Logger.log(TAG, "notification is opened.");

                // The stored PendingIntent, the message parcel, and the notification id, track,
                // mode and type are all read from this intent's extras.
                Object pending = null;
                if (intent.getExtras() != null)
                {
                    pending = intent.getExtras().get("pending");
                }
                Parcelable pushMessage = intent.getParcelableExtra("extra");

                int id = intent.getExtras().getInt("notifictionId");
                String mid = intent.getExtras().getString("mid");
                int mode = intent.getExtras().getInt("mode");
                int sdkType = intent.getExtras().getInt("type");

                if (pending instanceof PendingIntent)
                {
                    Log.e(TAG, "notification is opened. pendingIntent" + (pushMessage == null ? "" : pushMessage.toString()));
                    PendingIntent pendingIntent = (PendingIntent) pending;
                    try
                    {
                        // Sending the stored PendingIntent carries out the notification's click
                        // action. If it was cancelled, the exception is printed and the OPENED
                        // report and broadcast still follow.
                        pendingIntent.send();
                    }
                    catch (PendingIntent.CanceledException e)
                    {
                        e.printStackTrace();
                    }
                }

                Log.e(TAG, "PushSdkService.mid => " + mid);
                AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.OPENED,
                        PushSdkProvider.getUserId(getApplicationContext()),
                        "activity", mid, mode, sdkType, pushMessage != null ? pushMessage.toString() : romInfo);

                Intent action = new Intent("com.quavivik.pushsdk.receive.OPENED");

                if (pushMessage != null)
                {
                    action.putExtra("extra", pushMessage);
                }
                action.putExtra("notification_id", id);
                action.putExtra("package_name", getPackageName());
                action.setPackage(getPackageName());
                sendBroadcast(action);
            }
            else if ("com.quavivik.pushsdk.server.SET_SUCCESS".equals(intent.getAction()))
            {
                Logger.log(TAG, "alias & tags set success");
                Bundle bundle = intent.getBundleExtra("data");

                String type = bundle.getString("type");
                String arg1 = bundle.getString("arg1");
                String arg2 = bundle.getString("arg2");

                // Only an arg2 of "true" counts as success and triggers a report. set_alias
                // reports the new alias from arg1, unset_alias reports an empty string, and tag or
                // topic changes report the alias read from PushSdkProvider.
                if (!TextUtils.isEmpty(arg2) && "true".equals(arg2))
                {
                    if ("set_alias".equals(type))
                    {
                        PushSdkProvider.sendReport(getApplicationContext(), arg1, type);
                    }
                    else if ("unset_alias".equals(type))
                    {
                        PushSdkProvider.sendReport(getApplicationContext(), "", type);
                    }
                    else if ("set_tags".equals(type)
                            || "set_topic".equals(type)
                            || "unset_topic".equals(type))
                    {
                        String uid = PushSdkProvider.getAlias(getApplicationContext(), true);
                        PushSdkProvider.sendReport(getApplicationContext(), uid, type);
                    }
                }
                Logger.i(TAG, "[]type:" + type + "|" + arg1 + "|" + (TextUtils.isEmpty(arg2) ? "" : arg2));
                // The result is rebroadcast to the host package whether or not it succeeded, with
                // a null arg2 sent as an empty string.
                Intent intentsend = new Intent(
                        "com.quavivik.pushsdk.receive.SET_SUCCESS")
                        .putExtra("isMi", isMi)
                        .putExtra("type", type).putExtra("arg1", arg1)
                        .putExtra("arg2", arg2 == null ? "" : arg2)
                        .putExtra("package_name", getPackageName())
                        .setPackage(getPackageName());
                sendBroadcast(intentsend);
            }
            else
            {
                Logger.log(TAG, "other" + intent.getAction());
            }
            // The service stops itself after each handled command; downloads started for a message
            // are not waited for here.
            stopSelf();
        }
    }

    /**
     * Together with the check in parse, these two constants keep at most three notifications from
     * this service in mStack, cancelling the oldest before each new message is shown.
     */
    private static final boolean ENABLE_LIMIT = true;
    private static final int LIMIT_SHOW_NOTIFY_NUM = 3;

}
