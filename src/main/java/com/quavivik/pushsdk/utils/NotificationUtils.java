/*
 * Builds and posts Android status-bar notifications from one immutable set of values, and offers
 * static helpers to cancel them. Callers fill a Builder, call build(), then call
 * showNotify(Context, ContentType), which routes every type except CUSTOM to one of four
 * showNotify overloads. Each overload checks title and content, gets a NotificationCompat.Builder
 * from createBuilder, and applies setRequire, setOption, setColorOption, setDefaults, setEvent and
 * at most one expanded style. It then posts the notification under a random id and returns that
 * id. The click and delete PendingIntents are wrapped so that PushSdkService receives them first,
 * and on Android O and later one high-importance channel is created lazily and kept in the channel
 * field.
 */
package com.quavivik.pushsdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;

import java.io.File;
import java.util.Random;

public class NotificationUtils {

    /**
     * createBuilder creates the channel with this id and setRequire assigns it to each
     * notification, so the two uses must stay equal.
     */
    private static final String channelId = "_channel_hj_push_";

    /**
     * NotificationChannel takes this as the channel's user-visible name, not as its description.
     */
    private static final String channelDesc = "Quavivik Push Channel";

    /**
     * Set on the first post on Android O or later, so later posts from the same instance skip
     * channel creation. Another instance creates the channel again, and the platform accepts an id
     * that already exists.
     */
    private NotificationChannel channel = null;

    private final String mContent;

    private final String mContentInfo;

    /**
     * A non-null, non-empty array makes AUTO choose BIG_TEXT_INBOX ahead of every other layout.
     */
    private final String[] mInboxContent;

    /**
     * AUTO chooses BIG_TEXT only when this and mSummaryContent are both non-empty. In the inbox
     * layout this value becomes the expanded title instead.
     */
    private final String mLargeContent;

    private final String mSummaryContent;

    private final String mTitle;

    private final Bitmap mLargeIcon;

    /**
     * AUTO uses this to choose BIG_IMAGE only when no inbox or big-text layout applies.
     */
    private final Bitmap mLargeImage;

    /**
     * Takes effect only when mFlags contains DEFAULT_SOUND; setDefaults shows how the two combine.
     */
    private final File mAudioFile;

    private final PendingIntent mDeleteIntent;

    /**
     * Passed to setFullScreenIntent as it is, without the service wrapper that setEvent puts
     * around the click and delete intents.
     */
    private final PendingIntent mFullScreenIntent;

    private final PendingIntent mIntent;

    private final boolean mHighPriority;

    /**
     * A bit mask of NotificationCompat DEFAULT_* values, read through getMask(); null means that
     * no defaults are applied.
     */
    private final QuavivikPushMessage.Flags mFlags;

    private final int mColor;

    /**
     * mExtra, mMode, mMid and sdkType do not change what is displayed. setEvent forwards them only
     * inside the click wrapper intent.
     */
    private final Parcelable mExtra;

    private final int mMode;

    private final int mSmallIcon;

    private final String mTrack;

    // MID
    private final String mMid;

    //SDK TYPE
    private final int sdkType;

    private final static boolean BI_ENABLE = true;

    /**
     * Copies each Builder value once, so later setter calls on the Builder do not affect this
     * instance. The arrays, bitmaps and intents are shared references, not copies.
     */
    private NotificationUtils(Builder builder) {
        mSmallIcon = builder.mSmallIcon;

        mTitle = builder.mTitle;

        mContent = builder.mContent;

        mFlags = builder.mFlags;

        mColor = builder.mColor;

        mTrack = builder.mTrack;

        mContentInfo = builder.mContentInfo;
        mLargeIcon = builder.mLargeIcon;
        mAudioFile = builder.mAudioFile;

        mLargeImage = builder.mLargeImage;
        mLargeContent = builder.mLargeContent;
        mSummaryContent = builder.mSummaryContent;
        mInboxContent = builder.mInboxContent;

        mIntent = builder.mIntent;
        mDeleteIntent = builder.mDeleteIntent;
        mFullScreenIntent = builder.mFullScreenIntent;
        mHighPriority = builder.mHighPriority;

        mExtra = builder.extra;
        mMid = builder.mMid;
        mMode = builder.mode;
        sdkType = builder.sdkType;
    }

    /**
     * Removes the untagged notification posted under this id, such as an id returned by
     * showNotify. It does nothing when the notification service is unavailable.
     */
    public static void cancel(Context pContext, int pNotificationId) {
        NotificationManager manager = (NotificationManager) pContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            manager.cancel(pNotificationId);
        }
    }

    /**
     * The tag and the id must both match. showNotify posts without a tag, so its notifications
     * need the two-argument form.
     */
    public static void cancel(Context pContext, String pTag,
                              int pNotificationId) {
        NotificationManager manager = (NotificationManager) pContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            manager.cancel(pTag, pNotificationId);
        }
    }

    /**
     * Removes every notification that this app has posted, not only the ones built here.
     */
    public static void cancelAll(Context pContext) {
        NotificationManager manager = (NotificationManager) pContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * On O and later a notification must name a channel that exists, or the platform will not show
     * it, so the channel is created before the first builder. Earlier versions have no channels
     * and use the constructor that takes no channel id.
     */
    private NotificationCompat.Builder createBuilder(Context context, NotificationManager nm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelDesc, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
            return new NotificationCompat.Builder(context, channelId);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Returns a value from 0 to 499,999 drawn from a new Random on each call. The caller needs the
     * returned id to cancel the notification later.
     */
    private int createNotificationId() {
        return new Random().nextInt(500000);
    }

    /**
     * The icon, title and content are fixed when the Builder is created; every other value is
     * optional and is set through the setters.
     */
    public static Builder newBuilder(int smallIcon, String title, String content) {
        return new Builder(smallIcon, title, content);
    }

    /**
     * Builder leaves mColor at 0 unless it is set. Only non-zero values are passed on, so 0
     * keeps the platform default colour.
     */
    private void setColorOption(NotificationCompat.Builder builder, int color) {
        if (color != 0) {
            builder.setColor(color);
        }
    }

    /**
     * There are two paths. Without a sound file or without flags, the mask goes straight to
     * setDefaults, and null flags count as 0. With both present, each DEFAULT_* bit is applied by
     * hand so that the sound can come from the file. For example, a mask of
     * DEFAULT_SOUND|DEFAULT_LIGHTS with a file sets the file's Uri and green lights, but no
     * vibration. On O and later the channel's own settings decide sound and vibration.
     */
    private void setDefaults(Context context, NotificationCompat.Builder builder, QuavivikPushMessage.Flags flags, File audioFile) {
        if (audioFile == null || flags == null) {
            if (flags == null) {
                builder.setDefaults(0);
            } else {
                builder.setDefaults(flags.getMask());
            }
        } else {
            // Each test needs every bit of the constant to be set in the mask, so a mask of -1
            // passes all three tests.
            if ((flags.getMask() & NotificationCompat.DEFAULT_SOUND) == NotificationCompat.DEFAULT_SOUND) {
                Log.i("PushSDK", "setSoundFile: " + audioFile.getAbsolutePath());

                // setSound takes a Uri, so the file is converted first.
                Uri uri = UriUtils.getCompatUriFromFile(context, audioFile);
                builder.setSound(uri);
            }

            if ((flags.getMask() & NotificationCompat.DEFAULT_VIBRATE) == NotificationCompat.DEFAULT_VIBRATE) {
                // The pattern alternates waiting and vibrating times in milliseconds and begins
                // with a wait. Here that means a 1 s pause, a 1 s buzz, a 1 s pause, a 1 s buzz
                // and a last 1 s pause.
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }

            if ((flags.getMask() & NotificationCompat.DEFAULT_LIGHTS) == NotificationCompat.DEFAULT_LIGHTS) {
                //lights
                builder.setLights(Color.GREEN, 100, 100);
            }
        }
    }

    /**
     * The click and delete intents are routed through PushSdkService. The original PendingIntent and the
     * message context travel as the extras "pending", "extra", "notifictionId", "mode", "mid" and
     * "type", and the handler of SHOW_NOTIFY must read these exact spellings.
     */
    private void setEvent(Context context, NotificationCompat.Builder builder, PendingIntent pending, PendingIntent deleteIntent, PendingIntent fullscreenIntent, boolean highPriority, int notificationId) {
        if (pending != null) {
            // wrap the click intent so the service receives it first
            int randomRequestCode = new Random().nextInt(5000);

            PendingIntent finalPendingIntent = PendingIntent.getService(
                    context,
                    randomRequestCode,
                    new Intent(context,PushSdkService.class).setAction("com.quavivik.pushsdk.server.SHOW_NOTIFY")
                            .putExtra("pending", pending)
                            .putExtra("extra", mExtra)
                            .putExtra("notifictionId", notificationId)
                            .putExtra("mode", mMode)
                            .putExtra("mid", mMid)
                            .putExtra("type", sdkType),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            builder.setContentIntent(finalPendingIntent);
        }

        if (deleteIntent != null) {
            int randomRequestCode = new Random().nextInt(5000);

            // This wrapper uses the same action as the click wrapper but carries only the pending
            // and id keys. A handler that reads mode, mid or type gets no value from a dismissal.
            PendingIntent finalPendingIntent = PendingIntent.getService(
                    context,
                    randomRequestCode,
                    new Intent(context,PushSdkService.class).setAction("com.quavivik.pushsdk.server.SHOW_NOTIFY")
                            .putExtra("pending", deleteIntent)
                            .putExtra("notifictionId", notificationId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            builder.setDeleteIntent(finalPendingIntent);
        }

        if (fullscreenIntent != null) {
            // The full-screen intent goes straight to the platform, so the service is not told
            // about full-screen launches.
            builder.setFullScreenIntent(fullscreenIntent, highPriority);
        }
    }

    private void setOption(NotificationCompat.Builder builder, Bitmap largeIcon,
                           String contentInfo) {
        // Both values are optional; a null icon or empty info leaves the platform's default layout
        // in place.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo);
        }
    }

    private void setRequire(NotificationCompat.Builder builder, int smallIcon,
                            String title, String content) throws PushSdkProviderException {
        // Repeats the caller's check, so a direct call with an empty title or content also throws
        // before anything is set.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new PushSdkProviderException(
                    "The notify info what title or content is null.");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        // setWhen stamps the time of posting, and setAutoCancel removes the notification once its
        // content intent is tapped.
        builder.setSmallIcon(smallIcon).setContentTitle(title).setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
    }

    public File getAudioFile() {
        return mAudioFile;
    }

    public String getContent() {
        return mContent;
    }

    public String getContentInfo() {
        return mContentInfo;
    }

    public PendingIntent getDeleteIntent() {
        return mDeleteIntent;
    }

    public QuavivikPushMessage.Flags getFlags() {
        return mFlags;
    }

    public PendingIntent getFullScreenIntent() {
        return mFullScreenIntent;
    }

    public String[] getInboxContent() {
        return mInboxContent;
    }

    public PendingIntent getIntent() {
        return mIntent;
    }

    public String getLargeContent() {
        return mLargeContent;
    }

    public Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    public Bitmap getLargeImage() {
        return mLargeImage;
    }

    public int getSmallIcon() {
        return mSmallIcon;
    }

    public String getSummaryContent() {
        return mSummaryContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTrack() {
        return mTrack;
    }

    public boolean isHighPriority() {
        return mHighPriority;
    }

    /**
     * Shows the big-picture layout. A non-null largeImage fills the expanded view; with a null
     * image the result is the same as the plain layout. The colour, full-screen intent and click
     * extras come from the fields, not from the parameters.
     */
    public int showNotify(Context context, int smallIcon, Bitmap largeIcon,
                          Bitmap largeImage, String title, String content,
                          String info, QuavivikPushMessage.Flags flags, File audioFile,
                          PendingIntent pending, PendingIntent deleteintent)
            throws PushSdkProviderException {
        // The check runs before the channel or builder is created, so invalid input posts nothing
        // and creates no channel.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new PushSdkProviderException(
                    "The notify info what title or content is null.");
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = createBuilder(context, manager);
        int notifyId = createNotificationId();

        setRequire(builder, smallIcon, title, content);
        setOption(builder, largeIcon, info);
        setColorOption(builder, mColor);

        if (largeImage != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(largeImage);

            builder.setStyle(bigPictureStyle);
        }
        setDefaults(context, builder, flags, audioFile);
        setEvent(context, builder, pending, deleteintent, mFullScreenIntent, mHighPriority, notifyId);
        // Without a notification service, nothing is posted but the id is still returned.
        if(manager != null){
            manager.notify(notifyId, builder.build());
        }

        return notifyId;
    }

    /**
     * Plain variant, used for NORMAL. Unlike the other overloads, it logs title, content, flag
     * mask and sound path first.
     */
    protected int showNotify(Context context, int smallIcon, Bitmap largeIcon,
                             String title, String content, String info,
                             QuavivikPushMessage.Flags flags, File audioFile, PendingIntent pending,
                             PendingIntent deleteintent)
            throws PushSdkProviderException {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new PushSdkProviderException(
                    "The notify info what title or content is null.");
        }
        int notifyId = createNotificationId();

        Log.d("PushSDK", "" + title + " | " + content + " | " + (flags == null ? "no flags" : String.valueOf(flags.getMask()))  + " | " + (audioFile == null ? "no sound" : audioFile.getAbsoluteFile()));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = createBuilder(context, manager);

        setRequire(builder, smallIcon, title, content);
        setOption(builder, largeIcon, info);
        setDefaults(context, builder, flags, audioFile);
        setColorOption(builder, mColor);
        setEvent(context, builder, pending, deleteintent, mFullScreenIntent, mHighPriority, notifyId);

        if(manager != null){
            manager.notify(notifyId, builder.build());
        }

        return notifyId;
    }

    /**
     * Shows the big-text layout. An empty largeContent leaves the plain layout, and summaryContent
     * is then ignored. The summary line itself is optional.
     */
    protected int showNotify(Context context, int smallIcon, Bitmap largeIcon,
                             String title, String content, String largeContent,
                             String summaryContent, String info, QuavivikPushMessage.Flags flags,
                             File audioFile, PendingIntent pending,
                             PendingIntent deleteintent)
            throws PushSdkProviderException {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new PushSdkProviderException(
                    "The notify info what title or content is null.");
        }
        int notifyId = createNotificationId();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = createBuilder(context, manager);

        setRequire(builder, smallIcon, title, content);
        setOption(builder, largeIcon, info);

        if (!TextUtils.isEmpty(largeContent)) {
            NotificationCompat.BigTextStyle bigtextstyle = new NotificationCompat.BigTextStyle();
            bigtextstyle.bigText(largeContent);

            if (!TextUtils.isEmpty(summaryContent)) {
                bigtextstyle.setSummaryText(summaryContent);
            }
            builder.setStyle(bigtextstyle);
        }
        setDefaults(context, builder, flags, audioFile);
        setColorOption(builder, mColor);
        setEvent(context, builder, pending, deleteintent, mFullScreenIntent, mHighPriority, notifyId);

        if(manager != null){
            manager.notify(notifyId, builder.build());
        }

        return notifyId;
    }

    /**
     * Shows the inbox layout. inboxContent must be non-null because its length is read directly;
     * AUTO routes here only after checking that. An empty array leaves the plain layout.
     */
    protected int showNotify(Context context, int smallIcon, Bitmap largeIcon,
                             String title, String content, String largeContent,
                             String[] inboxContent, String summaryContent,
                             String info, QuavivikPushMessage.Flags flags, File audioFile,
                             PendingIntent pending, PendingIntent deleteintent)
            throws PushSdkProviderException {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new PushSdkProviderException(
                    "The notify info what title or content is null.");
        }

        int notifyId = createNotificationId();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = createBuilder(context, manager);

        setRequire(builder, smallIcon, title, content);
        setOption(builder, largeIcon, info);

        if (inboxContent.length > 0) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            // largeContent is used as the expanded title even when it is empty.
            inboxStyle.setBigContentTitle(largeContent);

            // Lines are added in array order, so the array order is the display order.
            for (String listStr : inboxContent) {
                inboxStyle.addLine(listStr);
            }
            if (!TextUtils.isEmpty(summaryContent)) {
                inboxStyle.setSummaryText(summaryContent);
            }
            builder.setStyle(inboxStyle);
        }

        setDefaults(context, builder, flags, audioFile);
        setColorOption(builder, mColor);
        setEvent(context, builder, pending, deleteintent, mFullScreenIntent, mHighPriority, notifyId);

        if(manager != null){
            manager.notify(notifyId, builder.build());
        }

        return notifyId;
    }

    /**
     * CUSTOM posts nothing and returns 0. AUTO calls this method again once with a concrete type,
     * in priority order: inbox, big text, big image, then normal.
     */
    public int showNotify(Context context, ContentType contentType) {
        switch (contentType) {
            case CUSTOM:
                return 0;
            case AUTO: {
                // Example: with a null inbox, large content "Long", an empty summary and a large
                // image set, the first two tests fail because the summary is empty, and the third
                // test picks BIG_IMAGE. So large text without a summary is never shown expanded
                // under AUTO.
                if (mInboxContent != null && mInboxContent.length > 0) {
                    return showNotify(context, ContentType.BIG_TEXT_INBOX);
                }

                if (!TextUtils.isEmpty(mLargeContent) && !TextUtils.isEmpty(mSummaryContent)) {
                    return showNotify(context, ContentType.BIG_TEXT);
                }

                if (mLargeImage != null) {
                    return showNotify(context, ContentType.BIG_IMAGE);
                }

                return showNotify(context, ContentType.NORMAL);
            }
            case BIG_IMAGE: {
                return showNotify(context, mSmallIcon, mLargeIcon, mLargeImage, mTitle,
                        mContent, mContentInfo, mFlags, mAudioFile, mIntent, mDeleteIntent);
            }
            case BIG_TEXT: {
                return showNotify(context, mSmallIcon, mLargeIcon, mTitle,
                        mContent, mLargeContent, mSummaryContent, mContentInfo,
                        mFlags, mAudioFile, mIntent, mDeleteIntent);
            }
            case BIG_TEXT_INBOX: {
                return showNotify(context, mSmallIcon, mLargeIcon, mTitle,
                        mContent, mLargeContent, mInboxContent, mSummaryContent,
                        mContentInfo, mFlags, mAudioFile, mIntent, mDeleteIntent);
            }
            case NORMAL:
            default: {
                // The plain layout ignores large content, inbox lines and the large image, even
                // when they are set.
                return showNotify(context, mSmallIcon, mLargeIcon, mTitle,
                        mContent, mContentInfo, mFlags, mAudioFile, mIntent,
                        mDeleteIntent);
            }
        }
    }

    /**
     * Collects the values for one notification. Each build() call copies the current values into a
     * new NotificationUtils, so one Builder can produce several instances.
     */
    public static class Builder {

        private File mAudioFile;

        private Bitmap mLargeIcon;

        private Bitmap mLargeImage;

        /**
         * Non-null by default; calling setFlags(null) makes setDefaults apply no defaults at all.
         */
        private QuavivikPushMessage.Flags mFlags = QuavivikPushMessage.Flags.DEFAULT_ALL;

        private PendingIntent mIntent;

        private PendingIntent mDeleteIntent;

        private PendingIntent mFullScreenIntent;

        private String mContentInfo;

        private String[] mInboxContent;

        private String mLargeContent;

        private String mSummaryContent;

        private String mTrack;

        /**
         * Stays 0 unless setColor is called; setColorOption treats 0 as no colour override.
         */
        private int mColor;
        private int mode;
        private int sdkType;

        private final int mSmallIcon;

        private boolean mHighPriority;

        private final String mTitle;

        private final String mContent;

        private Parcelable extra;

        private String mMid;

        public Builder(int smallIcon, String title, String content) {
            mSmallIcon = smallIcon;
            mTitle = title;
            mContent = content;
        }

        public NotificationUtils build() {
            return new NotificationUtils(this);
        }

        public Builder setAudioFile(File file) {
            mAudioFile = file;

            return this;
        }

        /**
         * A null or empty path leaves any file set earlier in place instead of clearing it.
         */
        public Builder setAudioFile(String file) {
            if (!TextUtils.isEmpty(file)) {
                mAudioFile = new File(file);
            }

            return this;
        }

        public Builder setColor(int color) {
            mColor = color;

            return this;
        }

        public Builder setContentInfo(String contentinfo) {
            mContentInfo = contentinfo;

            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            mDeleteIntent = intent;

            return this;
        }

        public Builder setExtra(Parcelable extra) {
            this.extra = extra;
            return this;
        }

        public Builder setFlags(QuavivikPushMessage.Flags flags) {
            mFlags = flags;

            return this;
        }

        /**
         * The priority flag matters only when the intent is non-null, because setEvent skips both
         * values otherwise.
         */
        public Builder setFullScreeIntent(PendingIntent intent, boolean highPriority) {
            mFullScreenIntent = intent;
            mHighPriority = highPriority;

            return this;
        }

        public Builder setInboxContent(String[] strs) {
            mInboxContent = strs;

            return this;
        }

        public Builder setIntent(PendingIntent intent) {
            mIntent = intent;

            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            mLargeIcon = largeIcon;

            return this;
        }

        public Builder setLargeImage(Bitmap largeImage) {
            mLargeImage = largeImage;

            return this;
        }

        /**
         * AUTO needs both values non-empty to choose the big-text layout.
         */
        public Builder setLargeText(String content, String summary) {
            mLargeContent = content;
            mSummaryContent = summary;

            return this;
        }

        public Builder setMid(String mid) {
            this.mMid = mid;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder setTrack(String track) {
            mTrack = track;

            return this;
        }
    }

    /**
     * Selects the expanded layout. AUTO works out the layout from which fields are set, and CUSTOM
     * posts nothing.
     */
    public enum ContentType {
        NORMAL,
        BIG_TEXT,
        BIG_IMAGE,
        BIG_TEXT_INBOX,
        CUSTOM,
        AUTO
    }
}
