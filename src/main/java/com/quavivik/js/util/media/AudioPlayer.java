/*
 * Plays one audio track at a time from a local file or an http(s) URL. Each download is cached
 * under the audio media directory in a file named by a hash of the URL. The singleton owns at most
 * one MediaPlayer: every play releases the old player and prepares a new one asynchronously, and
 * stop() releases it. The state code and the current URL or path are static fields, and the
 * isPlayingUrl-style queries compare against them. Failures reach PlayErrorListener with a code
 * for the step that failed.
 */
package com.quavivik.js.util.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.HashUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.tracetsdk.DeviceInfo2;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 *         音频播放器
 */

public class AudioPlayer {

    /**
     * The code also stores the unnamed values 5 (completed) and 7 (error) in the same state field.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    public interface PlaybackController {
        void stop();
        void play(String url);
    }

    /**
     * Error codes set here: 0 for a MediaPlayer error (what is its what code) or a data-source
     * IOException (what is -1). 1 is an empty path, 2 a null file, 3 an empty or non-http URL, and
     * 4 a failed download (what is the HTTP status, or 0 if the download could not start).
     */
    public abstract static class PlayErrorListener{
        public abstract void onPlayError(int errorCode, int what);
    }


    private static AudioPlayer instance;
    private static File cacheDir;

    // 1 准备中, 2 播放中, 3 暂停, 5 播放完成, 7 出错
    private static int state;
    private static String currentUrl = "";

    private PlaybackController playbackController;

    private MediaPlayer mediaPlayer;
    /**
     * Holds the completion callback of the latest playUrl call. playUrl fires it before it starts
     * another track, so that caller learns its track was cut off. playFileWithCallbacks never sets
     * it.
     */
    MediaPlayer.OnCompletionListener completionListener;

    private AudioPlayer(Context context) {
        cacheDir = MediaDirectories.getAudioDir(context);
    }

    /**
     * getInstance must have run first, because the constructor sets cacheDir. The same URL always
     * maps to the same file name, which is how playUrl finds an earlier download.
     */
    public static String getCachePath(String url) {
        return cacheDir.getAbsolutePath() + File.separator
        + HashUtils.Digest.hash(url);
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }
    private void playFile(File f, final MediaPlayer.OnPreparedListener preparedListener,
                          final MediaPlayer.OnCompletionListener completionCallback,
                          final PlayErrorListener errorListener) {

        if (f != null) {
            prepareAndPlay(f.getAbsolutePath(), preparedListener, completionCallback, errorListener);
        } else {
            state = 7;
            if (errorListener != null) {
                errorListener.onPlayError(2, 0);
            }
        }
    }

    private void prepareAndPlay(String filePath, final MediaPlayer.OnPreparedListener preparedListener,
                                final MediaPlayer.OnCompletionListener completionCallback,
                                final PlayErrorListener errorListener) {

        if (TextUtils.isEmpty(filePath)) {
            if (errorListener != null) {
                state = 7;
                errorListener.onPlayError(1, 0);
            }
            return;
        }
        // The old player is released before the new one is built, so at most one MediaPlayer
        // exists at a time.
        releasePlayer();
        state = STATE_PREPARING;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback begins as soon as preparation ends. The caller's preparedListener
                    // runs after start().
                    state = STATE_PLAYING;
                    AudioPlayer.this.mediaPlayer.start();
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mediaPlayer);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    currentUrl = "";
                    state = 5;
                    // Clearing the stored callback here stops a later playUrl from calling it
                    // again for a track that has already finished.
                    if (completionListener == completionCallback) {
                        completionListener = null;
                    }
                    if (completionCallback != null) {
                        completionCallback.onCompletion(mediaPlayer);
                    }
                    // The caller's callback runs before stop releases the player, so it still
                    // sees a live MediaPlayer.
                    stop();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    currentUrl = "";
                    state = 7;
                    if (errorListener != null) {
                        errorListener.onPlayError(0, what);
                    }
                    // Returning false makes MediaPlayer also call the completion listener. An
                    // error therefore ends with state 5 and stop() as well.
                    return false;
                }
            });

        } catch (IOException e) {
            // Clearing currentUrl makes isPlayingUrl and isPreparingUrl report false for the
            // source that failed.
            e.printStackTrace();
            currentUrl = "";
            state = 7;
            if (errorListener != null) {
                errorListener.onPlayError(0, -1);
            }
        }

    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed, such as a player still idle. Catching it lets reset and release still
                // run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.error("AudioPlayer#releasePlayer stop error:: " + e.getMessage());
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setPlaybackController(PlaybackController controller) {
        // Assigning the same controller again does not stop it. Passing null stops the previous
        // controller and drops it.
        if (playbackController != null && controller != playbackController) {
            playbackController.stop();
        }

        this.playbackController = controller;
    }

    public int getCurrentPosition( ){
        // Position and duration read as 0 unless the state is STATE_PLAYING, so a paused or
        // preparing track reports 0.
        if (mediaPlayer != null && state == STATE_PLAYING) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration( ){
        if (mediaPlayer != null && state == STATE_PLAYING) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getProgressPercent() {
        // Integer percentage of the millisecond position over the duration. For example, 30000 of
        // 120000 gives 30000 * 100 / 120000 = 25. While nothing plays, the 0 check avoids dividing
        // by zero.
        if (getDuration() == 0) {
            return 0;
        } else {
            return getCurrentPosition() * 100 / getDuration();
        }
    }

    public boolean isPausedFor(String url) {
        // These checks compare against currentUrl. It holds the URL after playUrl and the absolute
        // path after playFileWithCallbacks. An empty currentUrl never matches.
        return state == STATE_PAUSED && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING;
    }

    public boolean isPlayingUrl(String url)
    {
        return state == STATE_PLAYING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    public boolean isPreparingUrl(String url){
        return state == STATE_PREPARING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
    }

    public void playFileWithCallbacks(File file,
                                      MediaPlayer.OnPreparedListener preparedListener,
                                      MediaPlayer.OnCompletionListener completionCallback,
                                      PlayErrorListener errorListener) {
        // currentUrl holds the absolute path here, so isPlayingUrl must be given that path. This
        // route neither fires nor replaces the stored completionListener.
        currentUrl = (file == null ? "" : file.getAbsolutePath());
        playFile(file, preparedListener, completionCallback, errorListener);
    }

    @SuppressLint("MissingPermission")
    public void playUrl(String url,
                        final MediaPlayer.OnPreparedListener preparedListener,
                        final MediaPlayer.OnCompletionListener completionCallback,
                        final PlayErrorListener errorListener){
        // currentUrl is set first, so a download still running for an older URL sees the change
        // and drops its result.
        currentUrl = url;
        state = STATE_PREPARING;
        // The previous playUrl caller is told its track ended and is passed the old MediaPlayer.
        // That player is null if stop() already released it.
        if (this.completionListener != null)
            this.completionListener.onCompletion(this.mediaPlayer);

        releasePlayer();
        this.completionListener = completionCallback;
        if (TextUtils.isEmpty(url)) {
            state = 7;
            if( errorListener != null)
                errorListener.onPlayError(3, 0);
            return;
        }

        String lowerCaseUrl = url.toLowerCase();
        if(!lowerCaseUrl.startsWith("http") && !lowerCaseUrl.startsWith("https")) {
            state = 7;
            if( errorListener != null)
                errorListener.onPlayError(3, 0);
            return;
        }
        File file = new File(getCachePath(url));
        // A cached file is used only if it is non-empty. An empty leftover is deleted and
        // downloaded again to the same path.
        if (file.exists() && file.length() > 0) {
            playFile(file, preparedListener, completionCallback, errorListener);
        } else {
            //check file if exists, if not, download file and play it
            file.delete();
            final String requestUrl = url;
            try {
                RestDownloader downloader = new RestDownloader(AppConfig.getInstance().getContext());
                try{
                    String imei = DeviceUtils.getImei(AppConfig.getInstance().getContext());
                    downloader.addHeader("pragma-uuid", imei);
                }catch(Exception e){
                    Logger.error("JSMediaPlayHelper#play error:: " + e.getMessage());
                }
                downloader.addHeader("TracetNo", DeviceInfo2.getEncodedTracetNoOld(AppConfig.getInstance().getContext()));
                downloader.setUserAgent(AppConfig.getInstance().getUserAgent()).setUrl(url).download(file.getPath(), new RestDownloader.FileDownloadListener() {
                    @Override
                    public void onDownloadStart(String localPath) {

                    }

                    @Override
                    public void onDownloadProgress(String path, long bytesRead, long contentLength, File file, int progress, Response response) {

                    }

                    @Override
                    public void onDownloadSuccess(String path, File file, int statusCode, Response response) {
                        // The downloaded file is played with the same listeners that were passed
                        // to playUrl, unless a newer playUrl has replaced this request.
                        if (!requestUrl.equals(currentUrl)) {
                            return;
                        }
                        playFile(file, preparedListener, completionCallback, errorListener);
                    }

                    @Override
                    public void onDownloadFailure(String path, Exception e, int statusCode, Response response) {
                        // currentUrl keeps the failed URL, but with state 7 both isPlayingUrl and
                        // isPreparingUrl return false.
                        state = 7;
                        if (errorListener != null) {
                            errorListener.onPlayError(4, statusCode);
                        }
                    }
                });
            } catch (Exception e) {
                state = 7;
                if (errorListener != null) {
                    errorListener.onPlayError(4, 0);
                }
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
    }

    /**
     * stop clears the controller and player but leaves state unchanged.
     */
    public void stop() {
        if (playbackController != null) {
            playbackController.stop();
            playbackController = null;
        }

        releasePlayer();
        currentUrl = "";
    }
}
