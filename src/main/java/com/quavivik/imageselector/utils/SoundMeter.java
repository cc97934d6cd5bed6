/*
 * Records microphone audio to a file through a single MediaRecorder and reports a loudness level
 * while it runs. startRecordingToFile creates and starts the recorder, and stopRecording and
 * resumeRecording pause and continue it. releaseRecorder tears it down so a new recording can
 * start. getAmplitude and getSmoothedAmplitude read from whatever recorder is current and give
 * zero when there is none.
 */
package com.quavivik.imageselector.utils;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.quavivik.common.util.Logger;

import java.io.IOException;

public class SoundMeter {

	// 状态
	public final static int STATE_IDLE = 0;
	public final static int STATE_RECORDING = 1;
	public final static int STATE_PAUSED = 2;

	private MediaRecorder recorder = null;
	/**
	 * Running average kept between calls; it is reset to zero when a recording starts.
	 */
	private double smoothedAmplitude = 0;
	private final static double SMOOTHING_FACTOR = 0.6;

	private static SoundMeter instance;

	public static SoundMeter getInstance() {
		if (instance == null){
			synchronized(SoundMeter.class) {
				if (instance == null) {
					instance = new SoundMeter();
				}
			}
		}
		return instance;
	}

	public double getAmplitude() {
		// MediaRecorder reports the peak since the previous read, up to 32767, so the result
		// ranges from 0 to about 12.1.
		if (recorder != null)
			return (recorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

	public double getSmoothedAmplitude() {
		double amp = getAmplitude();
		// With a factor of 0.6, two reads of 5.0 starting from zero give 3.0 and then 0.6×5 +
		// 0.4×3 = 4.2, so the value closes in on a steady level over a few calls.
		smoothedAmplitude = SMOOTHING_FACTOR * amp + (1 - SMOOTHING_FACTOR)
				* smoothedAmplitude;
		return smoothedAmplitude;
	}

	/**
	 * Pauses the recorder so resumeRecording can go on with it; only releaseRecorder clears it.
	 * MediaRecorder can pause only from API 24; on older versions recording goes on.
	 */
	public void stopRecording() {
		if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.pause();
		}
	}

	public void resumeRecording() {
		if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.resume();
		}
	}

	public void startRecordingToFile(String name) {
		// Returns without recording when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		// A call while a recorder already exists does nothing, so releaseRecorder must run before
		// recording to another file.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(name);
			try {
				recorder.prepare();
				recorder.start();
				smoothedAmplitude = 0;
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				// If prepare or start fails, the recorder is released and cleared, so a later call
				// can try again.
				recorder.release();
				recorder = null;
			} catch (IOException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 释放录音机资源
	 */
	public void releaseRecorder()  {
		if (recorder == null) {
			return;
		}
		try {
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			// If this stop throws, the code waits 200 ms before the second stop below.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				Logger.d("SoundMeter", "sleep for second stop error!!");
			}
		}
		// This second stop also runs after a successful first one, and its exception is only
		// logged. Another 200 ms pause comes before reset and release, so the calling thread can
		// block for up to 400 ms.
		try {
			recorder.stop();
		} catch (Exception e) {
			Logger.d("SoundMeter", "stop fail2");
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Logger.d("SoundMeter", "sleep for reset error Error");
		}
		recorder.reset();
		recorder.release();
		recorder = null;
	}

}
