package com.quavivik.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonParser;
import com.quavivik.backend.FrameworkHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.doraemon.api.CheckUpdatesApi;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.RestVolley;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.hybrid.HybridConfig;
import app.hybrid.ResourceItem;

/** A Doraemon config resource, loaded from the app's bundle and then from the update service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DoraemonManagerTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void configIsLoadedFromTheBundleThenFetchedStoredAndLoadedFromTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().initWithoutSync(app);
        final List<Request<?>> sent = new ArrayList<>();
        RestVolley.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        ResourceItem study = new ResourceItem("study.json", HJKitResourceType.CONFIG);
        HybridConfig bundled = (HybridConfig) DoraemonManager.getInstance().createAssembledResource(app, study);
        assertTrue(new JSONObject(bundled.getJsonValue("study_tool")).getBoolean("display"));

        final String[] fetched = {null};
        DoraemonManager.getInstance().fetchResourceData(app, study, String.class, new Callback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers) {
                fetched[0] = data;
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers) {
                fetched[0] = "failed " + statusCode;
            }
        });
        for (int i = 0; i < 300 && fetched[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("https://update-service.example/check_updates/config", sent.get(0).getUrl());
        assertEquals(CheckUpdatesApi.MIME_DORAEMON_V1_JSON, sent.get(0).getHeaders().get(CheckUpdatesApi.HEADER_ACCEPT));
        assertEquals("PD", sent.get(0).getHeaders().get(CheckUpdatesApi.HEADER_HJ_ENV));
        assertEquals(FrameworkHosts.CONFIG, JsonParser.parseString(fetched[0]));

        HybridConfig stored = (HybridConfig) DoraemonManager.getInstance().createAssembledResource(app, study);
        assertEquals(false, new JSONObject(stored.getJsonValue("study_tool")).getBoolean("display"));
    }

    @Test
    public void assetFolderIsCopiedFileByFile() {
        Application app = RuntimeEnvironment.getApplication();
        File to = new File(app.getFilesDir(), "policy");
        assertTrue(AssetUtils.copyAssetDir(app.getAssets(), "doraemon/config/policy", to.getPath()));
        assertTrue(new File(to, "policy-common.html").isFile());
    }
}
