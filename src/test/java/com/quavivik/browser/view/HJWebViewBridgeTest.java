package com.quavivik.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;

import com.quavivik.account.app.MyAccountScreenTest;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.framework.bi.BiTracker;
import com.quavivik.js.JsBridge;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.util.media.AudioPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HJWebViewBridgeTest {

    /** The page's HJApp.device_info call comes back to it as the JSON callback script. */
    @Test
    public void deviceInfoCallReturnsJsonCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebView webView = new HJWebView(host);
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(webView);
        webView.handle(bridge);
        webView.loadUrl("https://m.example/page.html");

        ShadowWebView shadow = shadowOf(webView);
        JsBridge hjApp = (JsBridge) shadow.getJavascriptInterface("HJApp");
        hjApp.device_info("", "onInfo");
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadow.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('onInfo',{"));
        assertTrue(script, script.contains("\"status\":0"));
        assertTrue(script, script.contains("\"" + host.getPackageName() + "\""));
    }

    /** An asset:// page is served under the local base address, and that address is loaded. */
    @Test
    public void assetPageLoadsUnderLocalBaseAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebViewLayout layout = new HJWebViewLayout(host, "asset_page");
        layout.loadPage("asset://web/index.html", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://com.quavivik.local/index.html", shadowOf(layout.getWebView()).getLastLoadedUrl());
    }

    /** A page that shows the loading circle twice and then hides it is left without one on screen. */
    @Test
    public void loadingShownTwiceIsGoneAfterHide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(script -> { });
        bridge.ui_loading("{\"action\":\"show\"}", "");
        bridge.ui_loading("{\"action\":\"show\"}", "");
        bridge.ui_loading("{\"action\":\"hide\"}", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** A page that starts watching the mic volume a second time still gets one report per interval. */
    @Test
    public void secondMicWatchReportsOncePerInterval() {
        List<String> scripts = new ArrayList<>();
        JsBridge bridge = bridgeHolding(Manifest.permission.RECORD_AUDIO, scripts);
        String watch = "{\"frequency\":100,\"onChangeCallback\":\"onVolume\"}";
        bridge.device_startWatchMicVolume(watch, "onWatch");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.device_startWatchMicVolume(watch, "onWatch");
        shadowOf(Looper.getMainLooper()).idle();

        scripts.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        bridge.device_stopWatchMicVolume("", "onStop");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(scripts.toString(), 1, scripts.stream().filter(script -> script.contains("'onVolume'")).count());
    }

    /** A recorded clip that the page paused plays on from where it stopped when played again. */
    @Test
    public void pausedRecordingResumesWhereItStopped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(host.getCacheDir(), "clip.amr");
        clip.createNewFile();
        ValueRegistry.put("hjlocalresource://audioid/clip", clip.getAbsolutePath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(script -> { });
        String play = "{\"localid\":\"hjlocalresource://audioid/clip\"}";
        bridge.file_startPlay(play, "onPlay");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        bridge.file_pausePlay("", "onPause");
        shadowOf(Looper.getMainLooper()).idle();

        bridge.file_startPlay(play, "onPlay");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1000, AudioPlayer.getInstance(host).getCurrentPosition());
        AudioPlayer.getInstance(host).stop();
    }

    /** A page's analytics session is started as a page under its id, and the user id is left alone. */
    @Test
    public void biSessionStartsPageUnderItsId() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        BiTracker before = MyAccountScreenTest.swapTracker((BiTracker) Proxy.newProxyInstance(BiTracker.class.getClassLoader(),
                new Class<?>[] {BiTracker.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                }));
        try {
            JsBridge bridge = new JsBridge();
            bridge.registerContext(host);
            bridge.setJSCallback(script -> { });
            bridge.bi_onSession("{\"sessionId\":\"lesson-7\"}", "");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BiManager.getInstance().setTracker(before);
        }

        assertEquals(Collections.singletonList("pageStart:lesson-7"), calls);
    }

    /** A microphone that another app holds: the recorder fails to start, as MediaRecorder does. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyMicRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    /** A recording the busy microphone never started ends in the page's fail callback. */
    @Test
    @Config(shadows = ShadowBusyMicRecorder.class)
    public void recordingOnBusyMicEndsInFailCallback() {
        List<String> scripts = new ArrayList<>();
        JsBridge bridge = bridgeHolding(Manifest.permission.RECORD_AUDIO, scripts);
        bridge.file_startRecord("", "onStart");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.file_stopRecord("{\"successCallback\":\"onClip\",\"failCallback\":\"onFail\"}", "onStop");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts.toString(), scripts.stream().anyMatch(script -> script.contains("'onFail'")));
    }

    /** An upload of a missing file, or one that can't reach its server, ends in a fail reply to the call, not in the success callback. */
    @Test
    public void failedUploadRepliesFailureToTheCall() throws Exception {
        List<String> scripts = new ArrayList<>();
        JsBridge bridge = bridgeHolding(Manifest.permission.WRITE_EXTERNAL_STORAGE, scripts);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        photo.createNewFile();
        String upload = "{\"host\":\"http://localhost:1\",\"path\":\"/up\",\"successCallback\":\"onDone\",\"filePath\":\"";
        bridge.network_upload(upload + photo.getAbsolutePath() + ".missing\"}", "onUpload");
        bridge.network_upload(upload + photo.getAbsolutePath() + "\"}", "onUpload");
        for (int i = 0; i < 500 && scripts.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(2, scripts.size());
        for (String script : scripts) {
            assertTrue(script, script.contains("'onUpload',") && script.contains("\"status\":-1"));
        }
    }

    /** A bridge on a page that holds the given permission, its scripts to the page kept in scripts. */
    private static JsBridge bridgeHolding(String permission, List<String> scripts) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(permission);
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(scripts::add);
        return bridge;
    }
}
