/*
 * Holds the settings of one notification in public fields, filled by chained setters that each
 * return this builder. The private constructor makes create() the only way to obtain one. Nothing
 * here posts anything; readers take values straight from the fields, including fields that have no
 * setter. Because the class passes itself as the base's type parameter, the inherited setNumber
 * keeps the chain typed as this class.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import junit.framework.Assert;

public class NotificationBuilder extends NotificationBuilderBase<NotificationBuilder> {

    public PendingIntent deleteIntent;
    public PendingIntent contentIntent;

    public CharSequence title;
    public CharSequence subText;
    public CharSequence contentInfo;

    public int progress;
    /**
     * Defaults to 100; setMaxProgress replaces it only with a positive value.
     */
    public int maxProgress = 100;
    public int smallIcon;
    public boolean ongoing;
    public CharSequence text;
    /** Read by ui.notification.NotificationHelper; null and false leave the notification plain. */
    public Bitmap largeIcon;
    /** The id the notification is posted under (VersionService). */
    public int id;
    public CharSequence ticker;
    public boolean sound;


    private NotificationBuilder() {

    }

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /**
     * No range check: values below zero or above maxProgress are stored as given.
     */
    public NotificationBuilder setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public NotificationBuilder setSubText(CharSequence subText) {
        this.subText = subText;
        return this;
    }

    public NotificationBuilder setMaxProgress(int maxProgress) {
        // junit's Assert throws AssertionFailedError for zero or less, which leaves the old
        // maximum in place; unlike an assert statement, this check runs in every build.
        Assert.assertTrue("max should > 0", maxProgress > 0);
        this.maxProgress = maxProgress;
        return this;
    }

    public NotificationBuilder setContentInfo(CharSequence contentInfo) {
        this.contentInfo = contentInfo;
        return this;
    }

    public NotificationBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }


}
