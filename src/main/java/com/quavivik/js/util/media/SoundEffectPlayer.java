package com.quavivik.js.util.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

/**
 * Wraps one SoundPool keyed by caller IDs. The pool is created on first load with the current
 * maxStreams and is recreated only after release().
 */
public class SoundEffectPlayer {

	private static final int DEFAULT_MAX_STREAMS = 4;
	private static SoundEffectPlayer instance;
	private int lastStreamId;
	private int maxStreams;
	private SoundPool soundPool;
	private SparseIntArray soundIds = new SparseIntArray();
	private SparseIntArray playingStreams = new SparseIntArray();

	private SoundEffectPlayer() {
	}

	/**
	 * Load a sound from a file descriptor, creating the sound pool if needed.
	 */
	public void loadFromDescriptor(int streamId, FileDescriptor fd,
			long offset, long length) {
		if (soundPool == null) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		}
		// The caller key maps to the pool's sound ID and is also passed as load's priority
		// argument; loading the same key again replaces the mapping.
		soundIds.put(streamId, soundPool.load(fd, offset, length, streamId));
	}
	
	public void loadFromResource(Context context, int streamId, int resId) {
		if (soundPool == null) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		}
		soundIds.put(streamId, soundPool.load(context, resId, streamId));
	}

	public void loadFromAsset(Context ctx, int streamId, AssetFileDescriptor afd) {
		if (soundPool == null) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		}
		soundIds.put(streamId, soundPool.load(afd, streamId));
	}

	/**
	 * Load a sound from a file path, creating the sound pool if needed.
	 */
	public void loadFromPath(Context context, int streamId, String path) {
		if (soundPool == null) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		}
		soundIds.put(streamId, soundPool.load(path, streamId));
	}

	/**
	 * Pause all active streams.
	 */
	public void pauseAll() {
		if (soundPool != null) {
			// autoResume later resumes only the streams this call paused.
			soundPool.autoPause();
		}
	}

	/**
	 * Resume all previously active streams.
	 */
	public void resumeAll() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}

	/**
	 * Return the instance, set to 4 streams.
	 */
	public static SoundEffectPlayer getInstance() {
		if (instance == null) {
			synchronized (SoundEffectPlayer.class) {
				if (instance == null) {
					instance = new SoundEffectPlayer();
				}
			}
		}
		// Every call resets maxStreams to 4, but an existing pool keeps the size it was created
		// with.
		instance.setMaxStreams(DEFAULT_MAX_STREAMS);
		return instance;
	}

	/**
	 * Return the instance, set to the given number of streams.
	 */
	public static SoundEffectPlayer getInstance(int maxStreams) {
		if (instance == null) {
			synchronized (SoundEffectPlayer.class) {
				if (instance == null) {
					instance = new SoundEffectPlayer();
				}
			}
		}
		instance.setMaxStreams(maxStreams);
		return instance;
	}

	/**
	 * Pause a stream.
	 */
	public void pauseStream(int streamId) {
		if (soundPool != null) {
			// The load key is mapped to the stream ID returned by its last play.
			soundPool.pause(playingStreams.get(streamId));
		}
	}

	/**
	 * Play a loaded sound at the current music volume.
	 */
	public void play(Context context, int streamId, int loop) {
		if (soundPool != null) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Volume follows the music stream, e.g. level 9 of 15 gives 0.6 on both channels. An
			// unloaded key yields sound ID 0 from SparseIntArray.get.
			float volume = (float) audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			lastStreamId = soundPool.play(soundIds.get(streamId), volume, volume, 1, loop, 1.0f);
			playingStreams.put(streamId, lastStreamId);
		}
	}

	/**
	 * Play a stream with/without looping.
	 */
	public void playLooping(Context context, int streamId, boolean loop) {
		// SoundPool treats -1 as loop forever and 0 as play once.
		play(context, streamId, loop ? -1 : 0);
	}

	/**
	 * Release the sound pool and forget the loaded sounds.
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// Sound IDs belong to the released pool, so the key map is cleared with it.
		soundIds.clear();
		playingStreams.clear();
	}

	/**
	 * Resume a stream.
	 */
	public void resumeStream(int streamId) {
		if (soundPool != null) {
			soundPool.resume(playingStreams.get(streamId));
		}
	}

	public void setMaxStreams(int maxStreams) {
		this.maxStreams = maxStreams;
	}

	public void stopStream(int streamId) {
		if (soundPool != null) {
			soundPool.stop(playingStreams.get(streamId));
		}
	}

}
