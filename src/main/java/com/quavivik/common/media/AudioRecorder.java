/*
 * Records microphone audio to AMR files in the app's audio directory through a singleton holding
 * one MediaRecorder. getInstance must run before the static path helpers, because the constructor
 * is what sets outputDir. start and restartRecording delete the target file first, and every
 * recording begins by stopping the one before it.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavivik.common.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final static String DEFAULT_FILE_NAME = "record.amr";
    private static AudioRecorder instance;

    private static File outputDir;

    private MediaRecorder recorder;

    private AudioRecorder(Context context) {
        outputDir = StoragePaths.getAudioDir(context);
    }

    /**
     * 获取默认路径
     */
    public static String getDefaultPath() {
        return getPath(null);
    }

    /**
     * 获取路径
     */
    public static String getPath(String fileName) {
        // For example "memo" gives <audio dir>/memo.amr, while a null or empty name gives
        // record.amr.
        String _fileName;
        if (TextUtils.isEmpty(fileName)) {
            _fileName = DEFAULT_FILE_NAME;
        } else {
            _fileName = fileName + ".amr";
        }
        return outputDir.getAbsolutePath() + File.separator + _fileName;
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

    public void start() {
        restartRecording("");
    }

    public void startRecording(File outputFile) {
        if (outputFile == null) {
            outputFile = new File(getDefaultPath());
        }
        // Stops and releases any current recorder so that only one records at a time.
        stop();

        recorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format, and the encoder and output
        // file set after it.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setOutputFile(outputFile.getAbsolutePath());

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            // On a failed prepare the recorder is released and cleared, so a later stop does
            // nothing.
            recorder = null;
            return;
        }
        recorder.start();
    }

    public void restartRecording(String outputFilePath) {
        outputFilePath = TextUtils.isEmpty(outputFilePath) ? getDefaultPath() : outputFilePath;
        File audioFile = new File(outputFilePath);
        audioFile.delete();
        startRecording(audioFile);
    }


    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }


}
