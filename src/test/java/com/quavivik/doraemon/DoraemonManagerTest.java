package com.quavivik.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.quavivik.doraemon.api.CheckUpdatesApi;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.RestVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.hybrid.BaseModel;
import app.hybrid.HybridPackageInfo;
import app.hybrid.ResourceItem;

@RunWith(RobolectricTestRunner.class)
public class DoraemonManagerTest {

    @Test
    public void prepareAndLoadHandsTheLocalPackageAndAsksForANewerOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().initWithoutSync(app);
        final List<Request<?>> sent = new ArrayList<>();
        RestVolley.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        final List<BaseModel> loaded = new ArrayList<>();

        DoraemonManager.getInstance().prepareAndLoad(app, new ResourceItem("WordCard", HJKitResourceType.HYBRID),
                new DoraemonManager.PreparedListener() {
                    @Override
                    public <D extends BaseModel> void onPreparedFinished(D result) {
                        loaded.add(result);
                    }
                });

        assertTrue(loaded.get(0) instanceof HybridPackageInfo);
        assertEquals(1, sent.size());
        Request<?> request = sent.get(0);
        assertTrue(request.getUrl(), request.getUrl().startsWith("https://update-service.example/check_updates/hybrid?WordCard="));
        assertEquals(CheckUpdatesApi.MIME_DORAEMON_V1_JSON, request.getHeaders().get(CheckUpdatesApi.HEADER_ACCEPT));
        assertEquals("PD", request.getHeaders().get(CheckUpdatesApi.HEADER_HJ_ENV));
    }
}
