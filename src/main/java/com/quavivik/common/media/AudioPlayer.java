/*
 * Plays one audio track at a time through a process-wide singleton that owns a single MediaPlayer.
 * Local files, remote URLs and URLs cached on disk are supported. playCached maps a URL to a file
 * under the audio directory, downloads it with RestDownloader when it is missing and then plays
 * that file. playFile and playUrl first call stop, which releases the previous player and clears
 * the field, so a new track replaces the old one and isPlaying reflects only the latest player.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.HashUtils;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    private static volatile AudioPlayer instance;
    private MediaPlayer player;

    private File cacheDir;

    private Context context;

    private AudioPlayer(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any Activity that asks for it.
        this.context = context.getApplicationContext();
        this.cacheDir = StoragePaths.getAudioDir(this.context);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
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

    public String getCachePath(String url) {
        // The same URL always maps to the same file, named by its hash plus .mp3, so a later
        // playCached finds the earlier download.
        return cacheDir.getAbsolutePath() + File.separator + HashUtils.Digest.hash(url) + ".mp3";
    }


    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void playFile(final File file,
                         final OnPreparedListener preparedListener,
                         final OnCompletionListener completionListener) {
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepareAsync();
            // Playback starts only once asynchronous preparation finishes; this listener calls
            // start before handing the player to the caller's listener.
            player.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                }

            });
            player.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            e.printStackTrace();
            // Releases the player whose data source failed, leaving the field null so isPlaying
            // reports false.
            stop();
        }
    }

    public void playCached(final String url,
                           final OnPreparedListener preparedListener,
                           final OnCompletionListener completionListener) {
        File file = new File(getCachePath(url));
        // A zero-length file counts as missing, so it is deleted and fetched again.
        if (file.exists() && file.length() > 0) {
            playFile(file, preparedListener, completionListener);
        } else {
            file.delete();
            final File _file = file;
            new RestDownloader(context).url(url).download(file.getPath(),
                    new RestDownloader.FileDownloadListener() {
                        @Override
                        public void onDownloadStart(String url) {
                        }

                        @Override
                        public void onDownloadSuccess(String url, File file, int statusCode, Response response) {
                            // Plays the file at the cache path once the download has finished;
                            // failure and progress events are ignored, so nothing plays if the
                            // download fails.
                            playFile(_file, preparedListener, completionListener);
                        }

                        @Override
                        public void onDownloadFailure(String url, Exception error, int statusCode, Response response) {

                        }

                        @Override
                        public void onDownloadProgress(String url, long downloadedBytes, long totalBytes, File downloadingFile, int progress, Response response) {

                        }
                    });
        }
    }

    public void playUrl(final String url,
                        final OnPreparedListener preparedListener,
                        final OnCompletionListener completionListener) {
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The URL is passed straight to MediaPlayer, which streams it without writing a cache
            // file.
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                }

            });
            player.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // Not prepared yet; reset and release below still apply.
            }
            player.reset();
            player.release();
            player = null;
        }
    }
}
