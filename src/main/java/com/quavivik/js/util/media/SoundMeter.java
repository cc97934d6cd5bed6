/*
 * Records microphone audio to a file through one shared MediaRecorder and reports its loudness.
 * startRecording creates and starts the recorder only when external storage is mounted and no
 * recorder exists; getAmplitude divides the recorder's peak by a fixed 2700, and
 * getSmoothedAmplitude blends that into a running average. releaseRecorder stops and frees the
 * recorder so a new recording can start.
 */
package com.quavivik.js.util.media;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.quavivik.common.util.Logger;

import java.io.IOException;

public class SoundMeter {

	private MediaRecorder recorder = null;
	/**
	 * Weight of the newest sample: with a previous value of 1.0 and a new 0.5, the result is 0.6 *
	 * 0.5 + 0.4 * 1.0 = 0.7.
	 */
	private static final double SMOOTHING_WEIGHT = 0.6;
	private double smoothedVolume = 0;
	private static SoundMeter instance;

	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_PAUSED = 2;

	public static SoundMeter getInstance() {
		if (instance == null) {
			synchronized (SoundMeter.class) {
				if (instance == null) {
					instance = new SoundMeter();
				}
			}
		}
		return instance;
	}

	public double getAmplitude() {
		if (recorder != null) {
			// getMaxAmplitude returns the peak since its previous call, so each call covers only
			// the time since the last one.
			return (recorder.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}
	}

	public double getSmoothedAmplitude() {
		double amp = getAmplitude();
		smoothedVolume = SMOOTHING_WEIGHT * amp + (1 - SMOOTHING_WEIGHT)
				* smoothedVolume;
		return smoothedVolume;
	}

	/**
	 * MediaRecorder can pause only from API 24; on older versions recording goes on.
	 */
	public void pauseRecording() {
		if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.pause();
		}
	}

	public void resumeRecording() {
		if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.resume();
		}
	}

	public void startRecording(String audioPath) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}

		// A call made while a recorder already exists is ignored, so the first output path is
		// kept.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			recorder.setOutputFile(audioPath);
			try {
				recorder.prepare();
				recorder.start();
				// Resets the average so a new recording does not start from the last one's level.
				smoothedVolume = 0.0D;

			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				// The failed recorder is released and cleared so a later call can try again.
				recorder.release();
				recorder = null;

			} catch (IOException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;

			}
		}
	}

	public void releaseRecorder() {
		if (recorder == null)
			return;

		try {

			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			// If this stop fails, the code waits 200 ms and tries once more below.
			recorder.stop();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				Logger.debug("SoundMeter", "sleep for second stop error!!");
			}
		}

		try {
			// After a successful first stop this second call throws, and that is only logged.
			recorder.stop();
		} catch (Exception ex) {
			Logger.debug("SoundMeter", "stop fail2");
		}

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Logger.debug("SoundMeter", "sleep for reset error Error");
		}
		// Waits 200 ms before reset and release; afterwards recorder is null, so a repeated call
		// returns at once.
		recorder.reset();
		recorder.release();
		recorder = null;
	}
}
