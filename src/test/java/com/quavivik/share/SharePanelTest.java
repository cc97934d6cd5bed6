package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    /** The panel's WeChat item hands the model and channel to the share activity. */
    @Test
    public void wechatItemStartsShare() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModel model = new ShareModel();
        model.shareTitle = "bonjour";
        model.link = "https://m.example/word/bonjour";

        SharePanelDialog dialog = new SharePanelDialog(host, model);
        dialog.show();
        dialog.findViewById(R.id.item_wx_friend).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_WX_FRIEND, started.getSerializableExtra(DummyActivity.EXTRA_SHARE_CHANNEL));
        assertEquals("bonjour", ((ShareModel) started.getSerializableExtra(DummyActivity.EXTRA_SHARE_MODEL)).shareTitle);
    }
}
