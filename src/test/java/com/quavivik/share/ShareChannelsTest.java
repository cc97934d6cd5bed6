package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    /** Each channel's share activity hands its outcome (no client here) back to the screen's listener. */
    @Test
    public void everyChannelHandsItsResultBack() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        ShareHelper.getInstance(host).setListener(new ShareHelper.ShareListener() {
            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                results.add("no client: " + shareChannel);
            }

            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                results.add("success: " + shareChannel);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                results.add("fail: " + shareChannel);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
                results.add("cancel: " + shareChannel);
            }
        });
        ShareModel model = new ShareModel();
        model.shareTitle = "bonjour";
        model.description = "hello";
        model.link = "https://m.example/word/bonjour";
        ShareChannel[] channels = {ShareChannel.CHANNEL_QQ_FRIEND, ShareChannel.CHANNEL_QQ_ZONE,
                ShareChannel.CHANNEL_SINA_WEIBO, ShareChannel.CHANNEL_WX_FRIEND, ShareChannel.CHANNEL_WX_CIRCLE};
        List<String> expected = new ArrayList<>();
        for (ShareChannel channel : channels) {
            DummyActivity.start(host, model, channel);
            Intent started = shadowOf(host).getNextStartedActivity();
            DummyActivity screen = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
            expected.add("no client: " + channel);
            for (int i = 0; i < 100 && results.size() < expected.size(); i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(channel.name(), screen.isFinishing());
        }
        assertEquals(expected, results);
    }
}
