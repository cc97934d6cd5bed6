/*
 * Records microphone audio into mono AMR narrow-band files in the audio media directory, using one
 * MediaRecorder at a time. getInstance must run before getPath or getDefaultPath, because its
 * constructor sets the directory. Each start releases any earlier recorder. stopRecording returns
 * the path of the last successful start.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtil;

import java.io.File;

/**
 *         录音器
 */
public class AudioRecorder {

    private static final String RECORD_FILE_NAME = "record.amr";

	private static File recordDir;
	private static volatile AudioRecorder instance;
	private MediaRecorder recorder;
    private boolean recording;

    private static final double SMOOTHING_FACTOR = 0.6;
    private double smoothedAmplitude = 0.0;

    private String outputPath;

    private AudioRecorder(Context context) {
        recordDir = MediaDirectories.getAudioDir(context);
	}

    public static String getDefaultPath() {
        return getPath(null);
    }

    public static String getPath(String fileName) {
        // Null or empty gives "record.amr"; "memo" gives "memo.amr" in the same directory.
        String name = TextUtils.isEmpty(fileName)? RECORD_FILE_NAME : fileName + ".amr";
        return recordDir.getAbsolutePath() + File.separator + name;
    }

	public static AudioRecorder getInstance(Context context) {
		if (instance == null) {
			synchronized (AudioRecorder.class) {
				if (instance == null) {
					instance = new AudioRecorder(context);
				}
			}
		}
		return instance;
	}


    /**
     * 获取当前的振幅大小
     */
    public double getAmplitude() {
        // getMaxAmplitude returns the peak since the previous call, so each call reads a fresh
        // window. A peak of 5400 gives 2.0.
        if (recorder != null)
            return (recorder.getMaxAmplitude()) / 2700.0;
        else
            return 0;
    }

    public double getSmoothedAmplitude() {
        // Each call weights the new reading at 0.6 and the last result at 0.4. A previous 1.0 and
        // a reading of 2.0 give 1.6. A successful start resets the history to 0.
        double amplitude =  0.6 * getAmplitude() + 0.4 * smoothedAmplitude;
        smoothedAmplitude = amplitude;
        return amplitude;
    }

    public boolean isRecording() {
        return recording;
    }

	/**
	 * 开始录音
	 */
	public void startRecording() {
        overwriteAndRecord("");
	}

    /**
     * 开始录音
     */
	public void beginRecording(File recordFile){
        // A null file falls back to the default path without creating a file there first.
        if (recordFile == null) {
            recordFile = new File(getDefaultPath());
        } else {
            if (!recordFile.exists()) {
                FileUtil.createFile(recordFile.getAbsolutePath());
            }
        }

        stopRecording();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
		recorder.setOutputFile(recordFile.getAbsolutePath());
		// A failure in prepare or start releases the recorder and clears outputPath, so
		// isRecording() stays false and stopRecording() returns no file.
		try {
			recorder.prepare();
			recorder.start();
		} catch(Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            outputPath = null;
            return;
        }

        smoothedAmplitude = 0;
        recording = true;
        outputPath = recordFile.getAbsolutePath();
	}

    public void overwriteAndRecord(String filePath) {
        String ofp = !TextUtils.isEmpty(filePath) ? filePath : getDefaultPath();
        File recordFile = new File(ofp);
        if (!recordFile.exists()) {
            FileUtil.createFile(recordFile.getAbsolutePath());
        }
        // Any earlier file at the path is deleted, so a recording never appends to old audio.
        // beginRecording then creates the file again.
        recordFile.delete();
        beginRecording(recordFile);
    }

	/**
	 * 停止录音
	 */
	public String stopRecording() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
				// example right after start. The recorder is still reset and released.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
            recording = false;
		}
        // outputPath outlives the recorder, so calling this again returns the same path until the
        // next start.
        return outputPath;
	}
}
