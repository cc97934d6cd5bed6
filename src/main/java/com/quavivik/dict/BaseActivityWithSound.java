/*
 * Plays pronunciation audio for words and sentences, keeping each clip as an mp3 file under
 * DisplayScale.DICT_FILE_B and downloading it only when no such file exists. loadWordAudio and
 * loadSentAudio follow the same steps: stop any running download and playback, try the cached
 * file, check the network, then start an AudioDownloadTask. The task reports back through the
 * AudioCallback methods, and both of those write the bytes to the same cache path and play them.
 * The volume keys are routed to the music stream.
 */
package com.quavivik.dict;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import common.AudioCallback;
import common.AudioDownloadTask;
import common.DisplayScale;
import common.DownloadUtils;
import common.SoundPlayer;
import core.RawWordUpdater;
import com.quavivik.dict.utils.FileUtils2;

public class BaseActivityWithSound extends BaseActivity implements
		AudioCallback {
	/**
	 * Obtained in onCreate, so onKeyDown depends on onCreate having run.
	 */
	private AudioManager audioManager = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	// 音量键控制声音
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both volume keys change the music stream and show the system volume bar; returning true
		// consumes the key so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager
					.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager
					.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the latest download so interruptSound can cancel it; each new download replaces it.
	 */
	private AudioDownloadTask audioDownloadToDBTask;
	protected static final int ALL_TYPES[] = { 11, 21, 22, 31, 41 };
	// picked through ArrayOfMapIndex by the position of the type in ALL_TYPES
	private static final String SOUND_URL[] = {
			"http://tts.dict-audio.example/s/",
			"http://tts.dict-audio.example/c/jp/s/",
			"http://tts.dict-audio.example/c/fr/s/",
			"http://tts.dict-audio.example/c/kr/s/" };
	/**
	 * Parallel to ALL_TYPES: types 11 and 22 map to the first URL, 21 to the second, 31 to the
	 * third and 41 to the fourth.
	 */
	private static final int ArrayOfMapIndex[] = { 0, 1, 0, 2, 3 };

	protected void loadSentAudio(String 单词, int type) {
		interruptSound();
		if (playLocalAudio(单词, type)) {
			return;
		}
		shortToast(R.string.GetSound);
		if (!DownloadUtils.isNetworkAvailable(this)) {
			shortToast(R.string.NetWorkUnavailable);
			return;
		}
		// Only types 11 and 21 get a sentence URL, each with the URL-encoded word appended; the
		// task here is built with true, where loadWordAudio passes false.
		String URL = null;
		if (type == 11) {
			URL = SOUND_URL[0] + URLEncoder.encode(单词);
		} else if (type == 21) {
			URL = SOUND_URL[1] + URLEncoder.encode(单词);
		}
		audioDownloadToDBTask = new AudioDownloadTask(this, 单词, true, type);
		audioDownloadToDBTask.execute(URL);
	}

	public void loadWordAudio(String 单词, int type) {
		interruptSound();
		if (playLocalAudio(单词, type)) {
			return;
		}
		shortToast(R.string.GetSound);
		if (!DownloadUtils.isNetworkAvailable(this)) {
			shortToast(R.string.NetWorkUnavailable);
			return;
		}
		// Searches ALL_TYPES from the end for the type, and an unknown type stops at index 0 and
		// so uses the first URL. Example: type 31 stops at index 3, ArrayOfMapIndex[3] is 2, so
		// the third URL is used.
		int arrayIndex = ALL_TYPES.length - 1;
		while (arrayIndex > 0 && type != ALL_TYPES[arrayIndex]) {
			arrayIndex--;
		}
		String URL = null;
		// Map value 0 appends the URL-encoded word; every other URL gets the word passed through
		// RawWordUpdater.encrypt instead.
		if (ArrayOfMapIndex[arrayIndex] == 0) {
			URL = SOUND_URL[0] + URLEncoder.encode(单词);
		} else {
			URL = SOUND_URL[ArrayOfMapIndex[arrayIndex]]
					+ RawWordUpdater.encrypt(单词, "KEY_PLACEHOLDER");
		}
		audioDownloadToDBTask = new AudioDownloadTask(this, 单词, false, type);
		audioDownloadToDBTask.execute(URL);
	}

	@Override
	protected void onPause() {
		// Stops downloads and playback so no clip keeps playing or arrives after the activity
		// leaves the foreground.
		interruptSound();
		super.onPause();
	}

	private void interruptSound() {
		// Only a running task is cancelled, but the player is stopped either way, so a new request
		// never overlaps the previous clip.
		if (audioDownloadToDBTask != null
				&& audioDownloadToDBTask.getStatus() == AsyncTask.Status.RUNNING) {
			audioDownloadToDBTask.cancel(true);
			audioDownloadToDBTask = null;
		}
		SoundPlayer.getInstance().stop();
	}

	@Override
	public void audioDownComplete(byte[] audiobyte, String entryName, int type) {
		processSoundBytes(audiobyte, entryName, type);
	}

	@Override
	public void audioSentenceDownComplete(byte[] audiobyte, String entryName,
			int type) {
		processSoundBytes(audiobyte, entryName, type);
	}

	private boolean playLocalAudio(String 单词, int type) {
		// The path joins DICT_FILE_B, the word's file name, the type code and .mp3, so type 21
		// gives a name ending in 21.mp3; processSoundBytes writes to the same path, so a
		// downloaded clip is found here next time.
		String filePath = DisplayScale.DICT_FILE_B
				+ DownloadUtils.toFileName(单词) + type + ".mp3";
		File fn = new File(filePath);
		if (fn.exists()) {
			playSoundFile(filePath);
			return true;
		}
		return false;
	}

	private void playSoundFile(String filePath) {
		try {
			SoundPlayer.getInstance().play(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting a file that fails to play makes the next request download it again instead
			// of replaying the bad copy.
			new File(filePath).delete();
			shortToast(R.string.FaultStream);
		}
	}

	private void processSoundBytes(byte[] audiobyte, String saveName, int type) {
		// A null array means the download produced nothing, so no file is written.
		if (audiobyte == null) {
			shortToast(R.string.SoundIsNull);
			return;
		}
		String filePath = DisplayScale.DICT_FILE_B
				+ DownloadUtils.toFileName(saveName) + type + ".mp3";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(audiobyte);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so playLocalAudio cannot later treat it as a cached
			// clip.
			new File(filePath).delete();
			shortToast(R.string.FaultStream);
			return;
		} finally {
			// Runs on both paths, so the stream is closed even when the write fails.
			FileUtils2.closeQuietly(fos);
		}
		playSoundFile(filePath);
	}
}
