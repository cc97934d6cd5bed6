package com.quavivik.pushsdk.service;

import android.app.PendingIntent;
import android.content.Context;

/** Builds the intents a push notification fires when tapped or dismissed; the app may name its own in the push properties. */
public interface IActionEventCreator {

    PendingIntent createActionEvent(Context context, String action, String actionUrl);

    PendingIntent createDeleteActionEvent(Context context);
}
