package com.quavivik.dict.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.ConversationFeedbackActivity;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.WelcomeActivity;
import com.quavivik.dict.utils.PreferenceHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Older screens: the welcome splash and the feedback conversation. */
@RunWith(RobolectricTestRunner.class)
public class OlderFeedbackAndWelcomeTest {

    /** With the day's splash ads used up, the welcome screen shows its DSP splash view and moves on to main a second later. */
    @Test
    public void welcomeWithoutAdsLeavesForMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        PreferenceHelper2.putLong(app, "statistics_config", "splash_init_time", System.currentTimeMillis());
        PreferenceHelper2.putInt(app, "statistics_config", "splash_init_count", 100);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View splash = welcome.findViewById(R.id.dsp_splash);
        assertNotNull(splash);
        assertEquals(101, PreferenceHelper2.getInt(app, "statistics_config", "splash_init_count"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** A message typed into the feedback screen becomes a reply row of the conversation, marked unsent. */
    @Test
    public void feedbackSendsTypedReplyIntoTheList() {
        ConversationFeedbackActivity screen = Robolectric.buildActivity(ConversationFeedbackActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.fb_reply_list);
        int before = list.getAdapter().getCount();
        ((EditText) screen.findViewById(R.id.fb_send_content)).setText("hello there");
        screen.findViewById(R.id.fb_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(before, null, list);
        assertEquals("hello there", ((TextView) row.findViewById(R.id.textMsg_textView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_error_imageView).getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.fb_send_content)).getText().toString());
    }
}
