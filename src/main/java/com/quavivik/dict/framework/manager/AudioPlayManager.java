/*
 * Plays short audio clips from local files or from URLs, and caches downloaded audio under an
 * "audio" directory in the app's internal files dir. Each play call records the current URL and
 * listener and marks the manager busy, then feeds a file to one MediaPlayer by file descriptor and
 * prepares it synchronously. onPrepared queues the listener, requests transient audio focus and
 * starts playback, and onCompletion notifies the listeners, releases the player and builds a fresh
 * one. Listeners from earlier plays that are still in the static callback queue get onFinish when
 * a new listener starts a play or when playback completes. Audio focus changes pause, resume or
 * release the player.
 */
package com.quavivik.dict.framework.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final static String TAG = "AudioPlayManager";
    private static final String AUDIO_DIR_NAME = "audio";
    /**
     * True from the start of a play call until completion or an error path clears it.
     */
    private boolean busy = false;
    /**
     * The download callback compares against this, so a download that finishes after a newer play
     * call does not start playing.
     */
    public String currentUrl;
    private AudioPlayListener currentListener;
    //保证音频播放完毕后能回调给播放开始时的回调
    private static BlockingQueue<AudioPlayListener> callbackQueue = new LinkedBlockingQueue<>();
    private MediaPlayer mediaPlayer;
    private static String audioDir;
    private static AudioPlayManager instance;


    /**
     * Runs once, through getInstance. The audio directory is created here so later downloads can
     * write into it, and a failed mkdirs is only logged.
     */
    private AudioPlayManager() {
        // 初始化播放器
        initMediaPlayer();
        audioDir = AppApplication.appContext.getFilesDir().getAbsolutePath() + File.separator + AUDIO_DIR_NAME;
        File dir = new File(audioDir);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            LogUtils2.logDebug(TAG, "AudioPlayManager mkdirs : " + mkdirs);
        }
    }

    public interface AudioPlayListener {
        void onStart();

        void onPrepared();

        void onFinish();

        void onDownloadFailure(Throwable exception);

        void onPlayFailure(Throwable exception);

        void onDownloadSuccess();
    }

    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears busy and shows the error toast when a listener is set. It also deletes the file, so a
     * broken or partial cache entry is downloaded again on the next request.
     */
    private void handleError(File audioFile) {
        busy = false;
        if (currentListener != null) {
            showPlayError();
        }
        if (audioFile != null && audioFile.exists()) {
            boolean delete = audioFile.delete();
            LogUtils2.logWarn(TAG, "handleException deleteFile : " + delete);
        }
    }

    /**
     * Prepared and completion events come back to this object, which drives the rest of playback;
     * a failure here is only logged.
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("mediaPlayer", "error", e);
        }
    }

    // 失去音频焦点状态 监听
    private AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Regaining focus restarts the player and a transient loss pauses it. A
                    // permanent loss releases it and leaves mediaPlayer null until the next play
                    // rebuilds it.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            //获取焦点
                            resumePlayback();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            releasePlayer();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            pausePlayback();
                            break;
                    }
                }
            };

    private AudioManager audioManager = (AudioManager) AppApplication.appContext.getSystemService(Context.AUDIO_SERVICE);

    private void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void startPlayback() {
        // Playback starts only when focus is granted; a refused request leaves the player prepared
        // but silent, with busy still true.
        boolean result = requestAudioFocus();
        if (result) {
            // The static flag makes this volume-stream switch happen once per process; if no
            // activity is current, the resulting exception is caught and printed.
            if (!BasicActivity.isAudioPlayed) {
                BasicActivity.isAudioPlayed = true;
                try {
                    ActivityStackManager.getInstance().getCurrentActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The start is skipped when the player is already playing or has been released.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //开始播放
                mediaPlayer.start();
            }

        }
    }

    private void playFile(@NonNull File audioFile) {
        // Plays the whole file: offset 0 and the file's full length in bytes.
        playFileRange(audioFile, 0L, audioFile.length());
    }

    private void playFileRange(@NonNull File audioFile, long offset, long length) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(audioFile);
            // A player released after a permanent focus loss is rebuilt here before the reset, so
            // later plays still work.
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            mediaPlayer.reset();
            // The platform allows the caller to close the descriptor once this call returns, which
            // is why closing the stream in the finally block is fine.
            mediaPlayer.setDataSource(fileInputStream.getFD(), offset, length);
            // prepare blocks until the player is ready, and onPrepared then fires to queue the
            // listener and start playback.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "playAudio: " + audioFile, e);
            // An unreadable file is deleted by handleError, and the listener gets onPlayFailure
            // rather than onFinish.
            handleError(audioFile);
            if (currentListener != null) {
                currentListener.onPlayFailure(e);
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } finally {
            FileUtils2.closeQuietly(fileInputStream);
        }
    }

    //请求音频焦点
    private boolean requestAudioFocus() {
        // 请求音频焦点
        int result = audioManager.requestAudioFocus(afChangeListener,
                // 音频流 - 音乐
                AudioManager.STREAM_MUSIC,
                // 短暂性获得焦点
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Only a granted request counts; a delayed or failed result is treated as refused.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void resumePlayback() {
        // After a permanent loss mediaPlayer is null, so regaining focus then does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void showPlayError() {
        Context appContext = AppApplication.appContext;
        try {
            // Uses the no-network message when the device is offline and a general
            // playback-failure message otherwise.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                ToastUtils.showToast(appContext, R.string.translate_voice_noNetwork);
            } else {
                ToastUtils.showToast(appContext, R.string.translate_voice_failed);
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("AudioException", e.getMessage(), e);
        }
    }

    private void releasePlayer() {
        // Releasing also gives up audio focus, and mediaPlayer stays null until initMediaPlayer
        // runs again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release(); //销毁当前音频
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * Drains the queue in FIFO order, calling onFinish on each listener, and stops once poll
     * returns null.
     */
    public void flushCallbacks() {
        while (true) {
            AudioPlayListener listener = callbackQueue.poll();
            if (listener == null) {
                return;
            }
            listener.onFinish();
        }
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackComplete();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Queued before onPrepared so this listener still receives onFinish if a later call
        // replaces currentListener.
        if (currentListener != null) {
            callbackQueue.add(currentListener);
            currentListener.onPrepared();
        }
        startPlayback();
    }

    /**
     * A negative offset becomes 0, and a length of zero or less becomes the whole file size.
     */
    public void playLocalFileRange(@NonNull String audioFile, long offset, long length, AudioPlayListener listener) {
        currentUrl = audioFile;
        currentListener = listener;
        busy = true;
        // Listeners queued by earlier plays are finished first, so they do not wait for this new
        // clip.
        if (listener != null) {
            flushCallbacks();
        }

        File file = new File(audioFile);
        // A missing or empty file shows the error toast and returns, no longer busy, without
        // calling any listener method.
        if (!file.exists() || file.length() == 0) {
            busy = false;
            showPlayError();
            return;
        }

        // 播放文件
        if (offset < 0) {
            offset = 0;
        }
        if (length <= 0) {
            length = file.length();
        }
        // Offset and length are byte positions passed straight on to setDataSource.
        playFileRange(file, offset, length);
    }

    public void playLocalFile(@NonNull String audioFile, AudioPlayListener listener) {
        currentUrl = audioFile;
        currentListener = listener;
        busy = true;
        if (listener != null) {
            flushCallbacks();
        }

        File file = new File(audioFile);
        if (!file.exists() || file.length() == 0) {
            busy = false;
            showPlayError();
            // Unlike the range variant, a missing or empty file here also ends the listener with
            // onFinish.
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // 播放文件
        playFile(file);
    }

    public void playUrl(String url, AudioPlayListener listener) {
        playUrlWithCache(url, "", listener);
    }

    public void playUrlWithCache(String url, String cachedPath, AudioPlayListener listener) {
        // An invalid URL returns before any state changes, so busy, currentUrl and the listener
        // keep their old values and no callback fires.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        currentUrl = url;
        currentListener = listener;
        busy = true;
        if (listener != null) {
            flushCallbacks();
        }

        String proxyReplace = "//";
        String nameReplace = "/";
        String nameReplaceTo = ".";

        String fileNameWithoutProtocol;
        // The cache name is the text after the last "//", with every "/" turned into "."; a URL
        // whose part after the scheme is "host/a/b.mp3" gets the name "host.a.b.mp3". Without any
        // "//", the whole URL is converted the same way.
        int protocolIndex = url.lastIndexOf(proxyReplace);
        if (protocolIndex < 0) {
            fileNameWithoutProtocol = StringHelper.replaceAll(url, nameReplace, nameReplaceTo);
        } else {
            protocolIndex += proxyReplace.length();
            fileNameWithoutProtocol = StringHelper.replaceAll(url.substring(protocolIndex, url.length()), nameReplace, nameReplaceTo);
        }

        // Names of 150 characters or more are cut down to their first 150 characters.
        if (fileNameWithoutProtocol.length() >= 150) {
            fileNameWithoutProtocol = fileNameWithoutProtocol.substring(0, 150);
        }

        File file;
        // A non-empty cachedPath takes the place of the derived name, and the download below
        // writes to that path as well.
        if (!TextUtils.isEmpty(cachedPath)) {
            file = new File(cachedPath);
        } else {
            file = new File(audioDir + File.separator + fileNameWithoutProtocol);
        }

        // An existing non-empty file is played without touching the network, so neither onStart
        // nor onDownloadSuccess fires in this case.
        if (file.exists() && file.length() != 0) {
            playFile(file);
            return;
        }

        final File targetFile = file;
        final String requestedUrl = url;

        // The request carries the app's user agent and a trace id header. The callbacks below read
        // currentListener when they run, so a newer play call's listener receives these events.
        new RestDownloader(AppApplication.appContext)
                .addHeader("User-Agent", AppConfig.getInstance().getUserAgent())
                .addHeader("TracetNo", DictAppUtils.getTraceId())
                .url(url)
                .download(file.getAbsolutePath(),
                        new RestDownloader.FileDownloadListener() {
                            @Override
                            public void onDownloadSuccess(String requestUrl,
                                                          File audioFile,
                                                          int responseStatusCode,
                                                          Response responseHeaders) {
                                if (currentListener != null) {
                                    currentListener.onDownloadSuccess();
                                }
                                if (audioFile != null) {
                                    // Playback begins only if no other URL has been requested
                                    // since this download started.
                                    if (requestedUrl.equals(currentUrl)) {
                                        playFile(audioFile);
                                    }
                                } else {
                                    LogUtils2.logWarn(TAG, "playInternetUrl:audioFile is null. The related url is : " + requestUrl);
                                    // A success without a file is handled like a failure, but the
                                    // listener is ended with onFinish.
                                    handleError(targetFile);
                                    if (currentListener != null) {
                                        currentListener.onFinish();
                                    }
                                }
                            }

                            @Override
                            public void onDownloadStart(String requestUrl) {
                                if (currentListener != null) {
                                    currentListener.onStart();
                                }
                                LogUtils2.logInfo(TAG, "onDownloadStart: " + requestUrl);
                            }

                            @Override
                            public void onDownloadProgress(String requestUrl,
                                                           long downloadedSize,
                                                           long totalSize,
                                                           File partialAudioFile,
                                                           int responseStatusCode,
                                                           Response responseHeaders) {

                            }

                            @Override
                            public void onDownloadFailure(String requestUrl,
                                                          Exception exception,
                                                          int responseStatusCode,
                                                          Response responseHeaders) {
                                LogUtils2.logErrorWithStack(TAG, "onDownloadFailure: " + requestUrl, exception);
                                // Any partly written target file is deleted and busy is cleared
                                // before the listener sees the failure.
                                handleError(targetFile);
                                if (currentListener != null) {
                                    currentListener.onDownloadFailure(exception);
                                }
                            }
                        }
                );
    }

    public void onPlaybackComplete() {
        busy = false;
        // A prepared listener is already queued and gets its onFinish from flushCallbacks.
        boolean queued = callbackQueue.contains(currentListener);
        flushCallbacks();
        if (currentListener != null && !queued) {
            currentListener.onFinish();
        }
        // Releasing drops audio focus, and rebuilding gives the next play a fresh player with both
        // listeners attached.
        releasePlayer();
        initMediaPlayer();
    }

}
