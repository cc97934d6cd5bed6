package com.quavivik.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.backend.StandInBackend;
import com.quavivik.pushsdk.analytic.Report;
import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.analytic.model.PostInfoConvertor;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.service.PushSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** A JPush custom message reaches PushSdkService, which shows it and tells the app. */
    @Test
    public void jpushMessageBecomesNotificationAndAppBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.TITLE", "Word of the day");
        extras.putString("cn.jpush.android.MESSAGE", "{\"content\":\"serendipity\",\"mode\":2,\"flags\":\"DEFAULT_SOUND\"}");
        extras.putString("cn.jpush.android.EXTRA", "{\"content\":\"serendipity\",\"mode\":2,\"web_uri\":\"https://example.org/w\"}");
        new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtras(extras));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.quavivik.pushsdk.server.MESSAGE_RECEIVE", started.getAction());
        Robolectric.buildService(PushSdkService.class, started).create().startCommand(0, 1);

        Intent sent = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        QuavivikPushMessage message = sent.getParcelableExtra("extra");
        assertEquals("Word of the day", message.getTitle());
        assertEquals("https://example.org/w", message.getWebUrl());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the SDK's own notification; the app's MainBroadcast shows one more for the broadcast
        assertEquals(1, countWithText(manager, "serendipity"));
    }

    /** A JPush message sent without a title is shown with the title and content of its JSON. */
    @Test
    public void untitledJpushMessageIsShownFromItsJson() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE", "{\"title\":\"Word of the day\",\"content\":\"serendipity\",\"mode\":1}");
        new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtras(extras));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(PushSdkService.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, countWithText(manager, "serendipity"));
    }

    private static int countWithText(NotificationManager manager, String text) {
        int n = 0;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(notification).getContentText()))) n++;
        }
        return n;
    }

    /** Mode 0 messages go to the app only: broadcast, no notification. */
    @Test
    public void silentModeOnlyBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        QuavivikPushMessage message = new QuavivikPushMessageConvertor().convert("t", "{\"content\":\"c\",\"mode\":0}", "");
        Intent start = new Intent("com.quavivik.pushsdk.server.MESSAGE_RECEIVE").putExtra("data", message);
        Robolectric.buildService(PushSdkService.class, start).create().startCommand(0, 1);

        assertEquals("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, countWithText(manager, "c"));
    }

    @Test
    public void flagNamesCombineIntoOneMask() {
        assertEquals(QuavivikPushMessage.Flags.DEFAULT_SOUND_VIBRATE, QuavivikPushMessageConvertor.parseFlags("DEFAULT_SOUND|DEFAULT_VIBRATE"));
        assertEquals(QuavivikPushMessage.Flags.DEFAULT_MUTE, QuavivikPushMessageConvertor.parseFlags(""));
    }

    /** An event asked for encrypted is not handed back as plain JSON when it can't be encrypted here. */
    @Test
    public void eventThatCannotBeEncryptedIsNotGivenBackAsPlainJson() {
        PostInfo info = new PostInfo.Builder(RuntimeEnvironment.getApplication(), 7, "user-42", "Main", "{}", "t", 1L).build();
        assertEquals("", PostInfoConvertor.convert(info, true));
    }

    /** A report sends the event type, label and acc its builder was given. */
    @Test
    public void reportSendsTheTypeLabelAndAccItWasGiven() throws Exception {
        StandInBackend.start();
        PostInfo.Builder builder = new PostInfo.Builder(RuntimeEnvironment.getApplication(), 7, "user-42", "Main", "{}", "t", 1L)
                .setEventType(6001).setLabel("open").setAcc(3);
        PostInfo sent = new Report(RuntimeEnvironment.getApplication()).execute(builder).get();
        assertEquals(6001, sent.getEventType());
        assertEquals("open", sent.getLabel());
        assertEquals(3, sent.getAcc());
    }
}
