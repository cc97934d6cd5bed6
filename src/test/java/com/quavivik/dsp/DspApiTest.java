package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** J47: an ad slot's request goes to the DSP host and its ad comes back for that slot. */
@RunWith(RobolectricTestRunner.class)
public class DspApiTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static DSPEntity request(String slot) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        DSPTemplateParamEntity param = DspUtils.createTemplateParam(app, slot, null, "640*100");
        AtomicReference<DSPEntity> answer = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        DspApi.requestAds(app, param, new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int code, DSPEntity data, Map<String, String> headers, boolean cached, long time, String raw) {
                answer.set(data);
            }

            @Override
            public void onFail(int code, DSPEntity data, Map<String, String> headers, boolean cached, long time, String error) {
                failure.set(code + " " + error);
            }
        });
        for (int i = 0; i < 200 && answer.get() == null && failure.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, failure.get());
        return answer.get();
    }

    @Test
    public void slotRequestReturnsItsAd() throws Exception {
        DSPEntity entity = request("131");
        assertNotNull(entity);
        assertEquals(131, entity.getData().getAd().getSid());
        assertTrue(entity.getData().getAd().getImgList().get(0).getUrl().endsWith("/131.png"));
    }
}
