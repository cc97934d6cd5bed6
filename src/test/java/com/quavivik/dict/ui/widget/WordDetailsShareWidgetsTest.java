package com.quavivik.dict.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavivik.dict.R;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WordDetailsShareWidgetsTest {

    @Test
    public void sharesTheScreenshotAloneToTheTappedChannel() throws Exception {
        Intent intent = new Intent();
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.word_detail_screen_ImagePath), "/sdcard/shot.png");
        intent.putExtra(WordDetailsShareWidgets.EXTRA_WORD, "apple");
        ActivityController<WordDetailsShareWidgets> controller =
                Robolectric.buildActivity(WordDetailsShareWidgets.class, intent).setup();
        WordDetailsShareWidgets screen = controller.get();

        Thread.sleep(450); // the screen drops a tap within 400 ms of the last one (another test's)
        screen.findViewById(R.id.word_details_QQShare).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_QQ_FRIEND, started.getSerializableExtra(DummyActivity.EXTRA_SHARE_CHANNEL));
        ShareModel model = (ShareModel) started.getSerializableExtra(DummyActivity.EXTRA_SHARE_MODEL);
        assertEquals("/sdcard/shot.png", model.imageUrl);
        assertNull(model.link);
    }

    @Test
    public void closingHandsTheResultCodeToTheCaller() throws Exception {
        Intent intent = new Intent();
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.word_detail_screen_ImagePath), "/sdcard/shot.png");
        WordDetailsShareWidgets screen = Robolectric.buildActivity(WordDetailsShareWidgets.class, intent).setup().get();

        Thread.sleep(450); // the screen drops a tap within 400 ms of the last one (another test's)
        screen.findViewById(R.id.word_details_close).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(4099, shadowOf(screen).getResultCode());
    }
}
