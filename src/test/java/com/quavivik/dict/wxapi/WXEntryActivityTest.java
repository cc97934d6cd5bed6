package com.quavivik.dict.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavivik.backend.ServiceHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to the reminder subscription binds the user's openId on the notify host. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void acceptedSubscriptionBindsOpenIdAndReportsSuccess() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        final List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra(WXEntryActivity.EXTRA_CODE, 0));
            }
        }, new IntentFilter(WXEntryActivity.ACTION_WECHAT_RESULT));

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.openId = "o-wx-4711";
        activity.onResp(resp);

        for (int i = 0; i < 200 && !ServiceHosts.BOUND_OPEN_IDS.contains("o-wx-4711"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(ServiceHosts.BOUND_OPEN_IDS.contains("o-wx-4711"));
        assertEquals(1, codes.size());
        assertEquals(WXEntryActivity.RESULT_SUCCESS, (int) codes.get(0));
    }
}
