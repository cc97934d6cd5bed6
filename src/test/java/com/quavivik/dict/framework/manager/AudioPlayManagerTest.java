package com.quavivik.dict.framework.manager;

import static org.junit.Assert.assertEquals;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayManagerTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Online audio: a word's audio URL is downloaded into the audio cache and played to its end. */
    @Test
    public void wordAudioIsDownloadedCachedAndPlayed() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        // the singleton outlives earlier tests' apps and their files dirs: build it for this one
        java.lang.reflect.Field instance = AudioPlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the device's player: any source plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<String> events = new CopyOnWriteArrayList<>();
        AudioPlayManager.getInstance().playUrl("https://tts.dict-audio.example/en/apple.mp3", new AudioPlayManager.AudioPlayListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onPrepared() { events.add("prepared"); }
            @Override public void onFinish() { events.add("finish"); }
            @Override public void onDownloadFailure(Throwable e) { events.add("failed " + e); }
            @Override public void onPlayFailure(Throwable e) { events.add("failed " + e); }
            @Override public void onDownloadSuccess() { events.add("downloaded"); }
        });
        for (int i = 0; i < 300 && !events.contains("finish") && events.stream().noneMatch(e -> e.startsWith("failed")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(List.of("start", "downloaded", "prepared", "finish"), events);
        File cached = new File(AppApplication.appContext.getFilesDir(), "audio/tts.dict-audio.example.en.apple.mp3");
        assertEquals("ID3 apple", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
    }
}
