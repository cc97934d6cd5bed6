/*
 * Plays one audio source at a time through a single MediaPlayer owned by a lazily created
 * singleton. playUrl accepts http(s) URLs, reuses a cached copy named by a hash of the URL in the
 * audio cache folder, or downloads it there first; playFile plays a local file; both end in
 * prepareSource, which releases the old player, prepares asynchronously and starts only once
 * transient audio focus is granted. The playback state and current URL are static and shared by
 * all callers, and the URL queries compare against them. Failures reach PlayErrorCallback as an
 * error type plus a code.
 */
package com.quavivik.js.util.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.tracetsdk.DeviceInfo2;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * @deprecated 不推荐使用此类处理音频播放相关工作
 */

@Deprecated
public class MediaPlayHelper {
    /**
     * Besides these, the code writes 5 when playback completes and 7 on failures.
     */
    public static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3, STATE_ENDED = 4;
	private static MediaPlayHelper instance;
	private MediaPlayer mediaPlayer;
	private static Context appContext;
	/**
	 * Empty when nothing is loaded; holds the URL for playUrl and the absolute file path for
	 * playFile.
	 */
	private static String currentUrl = "";
	/**
	 * Listener of the latest playUrl call; a newer playUrl calls it before replacing it, and the
	 * completion handler clears it when it finishes.
	 */
	OnCompletionListener completionListener;
	/**
	 * Set by the constructor, so getCachePath requires getInstance to have been called first.
	 */
	private static File audioDir;

	private static int playState;

	private MediaPlayHelper(Context context) {
		appContext = context.getApplicationContext();
		audioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioDir = MediaDirectories.getAudioDir(context);
	}

	/**
	 * stop can throw IllegalStateException when the player never started, so it is caught and
	 * reset and release still run. Audio focus is abandoned even when no player exists.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Logger.error("MediaPlayHelper#releasePlayer stop error:: " + e.getMessage());
			}
			mediaPlayer.reset();
            mediaPlayer.release();
			mediaPlayer = null;
		}
		audioManager.abandonAudioFocus(audioFocusListener);
	}

	/**
	 * Equal URLs map to the same file name, so a finished download is reused by later calls.
	 */
	public static String getCachePath(String urlStr) {

		return audioDir.getAbsolutePath() + File.separator
				+ HashUtils.Digest.hash(urlStr);
	}

	/**
	 * The context is used only on the first call; later contexts are ignored.
	 */
	public static MediaPlayHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MediaPlayHelper.class) {
				if (instance == null) {
					instance = new MediaPlayHelper(context);
				}
			}
		}
		return instance;
	}

	private void prepareFile(File targetFile,
			OnPreparedListener preparedListener,
			OnCompletionListener completionListener, PlayErrorCallback callback) {
		// Error type 2 marks a missing file.
		if (targetFile == null) {
            // 7: playback failed
            playState = 7;

			if (callback != null) {
				callback.onPlayError(2, 0);
			}
			return;
		}
		prepareSource(targetFile.getAbsolutePath(), preparedListener,
				completionListener, callback);
	}

	private void prepareSource(final String source,
			final OnPreparedListener preparedListener,
			final OnCompletionListener completionListener,
			final PlayErrorCallback callback) {

		// Error type 1 marks an empty source path.
		if (TextUtils.isEmpty(source)) {
			if (callback != null) {
                playState = 7;
				callback.onPlayError(1, 0);
			}
			return;
		}

		// Frees any previous player before creating the next one, so only one player is held at a
		// time.
		releasePlayer();


        playState = STATE_PREPARING;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(source);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
                    // Marks the player as paused before asking for focus, so if focus is denied it
                    // stays prepared, and resume() or a later focus gain can start it.
                    playState = STATE_PAUSED;

					if (mediaPlayer != null && requestFocus()) {
						mediaPlayer.start();
                        playState = STATE_PLAYING;
					}

					if (preparedListener != null) {
						preparedListener.onPrepared(mp);
					}

				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					MediaPlayHelper.currentUrl = "";
                    playState = 5;
					// Clears the stored listener only when it belongs to this playback, so a
					// listener set by a newer playUrl is kept.
					if (MediaPlayHelper.this.completionListener == completionListener) {
						MediaPlayHelper.this.completionListener = null;
					}
					if (completionListener != null) {
						completionListener.onCompletion(mp);
					}
					releasePlayer();
				}
			});

			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					MediaPlayHelper.currentUrl = "";
					playState = 7;
					if (callback != null) {
						callback.onPlayError(0, what);
					}
					// Returning false makes MediaPlayer also call the completion listener, which
					// then sets the state to 5 and releases the player.
					return false;
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
			MediaPlayHelper.currentUrl = "";
            playState = 7;
			if (callback != null) {
				callback.onPlayError(0, -1);
			}
		}

	}

	private PlaybackHandle currentPlayback;

	/**
	 * Stops the previous handle only when a different one replaces it; setting the same handle
	 * again does nothing.
	 */
	public void setCurrentPlayback(PlaybackHandle handle) {
		if (currentPlayback != null && handle != currentPlayback) {
			currentPlayback.stop();
		}
		currentPlayback = handle;
	}

	public int getCurrentPosition() {
		// Returns 0 unless playing, so a paused player also reports position 0.
		if (mediaPlayer != null && playState == STATE_PLAYING) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mediaPlayer != null && playState == STATE_PLAYING) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public int getProgress() {
		if (getDuration() == 0) {
			return 0;
		}
		// Percent played using integer division, e.g. position 30000 ms of 120000 ms gives 30000 *
		// 100 / 120000 = 25.
		return getCurrentPosition() * 100 / getDuration();
	}

	public boolean isPaused(String url) {
		// For a file started with playFile, pass its absolute path, since that is what currentUrl
		// holds.
		return playState == STATE_PAUSED && !TextUtils.isEmpty(currentUrl)
				&& currentUrl.equals(url);
	}

	public boolean isPlaying() {
		return mediaPlayer != null && playState == STATE_PLAYING;
	}

	public boolean isPlaying(String url) {
		return playState == STATE_PLAYING && !TextUtils.isEmpty(currentUrl)
				&& currentUrl.equals(url);
	}

	public boolean isPreparing(String url) {
		return playState == STATE_PREPARING && !TextUtils.isEmpty(currentUrl)
				&& currentUrl.equals(url);
	}

	public void pause() {
		if (mediaPlayer != null) {
			// Sets the paused state without checking that the player was playing.
			mediaPlayer.pause();
			playState = STATE_PAUSED;
		}

	}

	public void playFile(File targetFile, OnPreparedListener preparedListener,
			OnCompletionListener completionListener, PlayErrorCallback callback) {

		MediaPlayHelper.currentUrl = targetFile == null ? ""
				: targetFile.getAbsolutePath();
		prepareFile(targetFile, preparedListener, completionListener, callback);

	}

    @SuppressLint("MissingPermission")
	public void playUrl(final String urlStr,
			final OnPreparedListener preparedListener,
			final OnCompletionListener completionListener,
			final PlayErrorCallback callback) {

		// Set before validation, so download callbacks for an earlier URL see a mismatch and do
		// not start playback.
		currentUrl = urlStr;
        playState = STATE_PREPARING;

		// Tells the previous caller its playback has ended before switching; the player passed may
		// be null.
		if(this.completionListener != null){
			this.completionListener.onCompletion(mediaPlayer);
		}

		releasePlayer();

		this.completionListener = completionListener;

		if (TextUtils.isEmpty(urlStr)) {
			playState = 7;

			if (callback != null) {
				callback.onPlayError(3, 0);
			}
			return;
		}

		String lowerUrl = urlStr.toLowerCase();
		// Case-insensitive prefix test; any string starting with "http" passes, which covers
		// "https" too. Error type 3 marks a rejected URL.
		if (!lowerUrl.startsWith("http") && !lowerUrl.startsWith("https")) {
            playState = 7;

			if (callback != null) {
				callback.onPlayError(3, 0);
			}
			return;
		}

		File targetFile = new File(getCachePath(urlStr));

		// A zero-length file is treated as missing and deleted before downloading again.
		if (targetFile.exists() && targetFile.length() > 0) {
			prepareFile(targetFile, preparedListener, completionListener,
					callback);
		} else {
			targetFile.delete();
			try {
				RestDownloader downloader = new RestDownloader(AppConfig.getInstance().getContext());
                // A failure to read the device ID is only logged, and the download goes on without
                // that header.
                try{
                    downloader.addHeader("pragma-uuid", DeviceUtils.getImei(AppConfig.getInstance().getContext()));
                }catch(Exception e){
                    Logger.error("JSMediaPlayHelper#play error:: " + e.getMessage());
                }
                downloader.addHeader("TracetNo", DeviceInfo2.getEncodedTracetNoOld(AppConfig.getInstance().getContext()));
                  downloader.setUserAgent(AppConfig.getInstance().getUserAgent())
                          .setUrl(urlStr)
						.download(targetFile.getPath(),new RestDownloader.FileDownloadListener() {
							@Override
							public void onDownloadStart(String url) {
							}
							@Override
							public void onDownloadProgress(String url, long bytes, long totalBytes,
							                               File file,
							                               int statusCode, Response headers) {
							}
							@Override
							public void onDownloadSuccess(String url, File file, int statusCode,
							                              Response headers) {
								// The user has since moved to another URL, so the downloaded file
								// stays cached without being played.
								if (!urlStr.equals(currentUrl)) {
									return;
								}
								prepareFile(file, preparedListener,
										completionListener, callback);
							}
							@Override
							public void onDownloadFailure(String url, Exception error, int statusCode,
							                              Response headers) {
								// Error type 4 marks a failed download, with the HTTP status code;
								// an exception while setting up the download also gives type 4,
								// with code 0.
								playState = 7;

								if (callback != null) {
									callback.onPlayError(4,
											statusCode);
								}
							}
						});
			} catch (Exception e) {
                playState = 7;

				if (callback != null) {
					callback.onPlayError(4,
							0);
				}
			}
		}

	}

	/**
	 * Streams the URI directly, but only when no player is playing; it does not touch currentUrl
	 * or playState, and completion releases the player.
	 */
	protected void streamUrl(String urlStr) {

		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				releasePlayer();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer();
				}
			});
			try {
				mediaPlayer.setDataSource(appContext, Uri.parse(urlStr));
			} catch (IOException e) {
				e.printStackTrace();
				releasePlayer();
				return;
			}
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mediaPlayer != null && requestFocus()) {
						mediaPlayer.start();
					}
				}
			});
			mediaPlayer.prepareAsync();
		}
	}

	protected void downloadAndPlay(String urlFile) {

		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				releasePlayer();
			}

			// Caches to the internal files dir under String.hashCode of the URL, a different
			// location and name from getCachePath.
			String cachePath = appContext.getFilesDir() + File.separator
					+ urlFile.hashCode();
			RestDownloader.download(appContext, urlFile, cachePath,new RestDownloader.FileDownloadListener() {
				@Override
				public void onDownloadStart(String url) {
				}
				@Override
				public void onDownloadProgress(String url, long bytes, long totalBytes, File file,
				                               int statusCode, Response headers) {
				}
				@Override
				public void onDownloadSuccess(String url, File file, int statusCode,
				                              Response headers) {
					// Checked again because another playback may have started while the download
					// ran; a failed download is ignored.
					if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
						if (mediaPlayer != null) {
							releasePlayer();
						}
						mediaPlayer = new MediaPlayer();
						mediaPlayer
								.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										releasePlayer();
									}
								});
						try {
							mediaPlayer.setDataSource(file.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
							releasePlayer();
							return;
						}
						mediaPlayer
								.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										if (mediaPlayer != null
												&& requestFocus()) {
											mediaPlayer.start();
										}
									}
								});
						mediaPlayer.prepareAsync();
					}
				}

				@Override
				public void onDownloadFailure(String url, Exception error, int statusCode,
				                              Response headers) {

				}
			});
		}
	}

	private OnAudioFocusChangeListener audioFocusListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Gaining focus resumes the player; permanent loss releases it and resets URL and
			// state to idle; transient loss pauses; ducking changes nothing.
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					resume();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				releasePlayer();
				currentUrl = "";
				playState = STATE_IDLE;
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				pause();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			}

		}
	};
	protected AudioManager audioManager;

	/**
	 * Requests transient focus on the music stream; only a granted result counts as success.
	 */
	protected boolean requestFocus() {
		int result = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void resume() {
		// Starts the player without checking its state, so it also restarts a player the user
		// paused.
		if (mediaPlayer != null) {
			mediaPlayer.start();
			playState = STATE_PLAYING;
		}
	}

	/**
	 * Stops the registered handle and releases the player; playState is left as is, but
	 * isPlaying() turns false through the null player and URL queries fail on the cleared
	 * currentUrl.
	 */
	public void stopPlayback() {
		if (currentPlayback != null) {
			currentPlayback.stop();
			currentPlayback = null;
		}

		this.releasePlayer();
		currentUrl = "";
	}

	/**
	 * Error types used here: 0 player error (what code, or -1), 1 empty source, 2 null file, 3
	 * rejected URL, 4 download failure (status code or 0).
	 */
	public abstract static class PlayErrorCallback {

		public abstract void onPlayError(int type, int errorCode);

	}

	/**
	 * Registered with setCurrentPlayback; the helper only calls stop on it.
	 */
	public interface PlaybackHandle {
		void play(String url);

		void stop();
	}

}
