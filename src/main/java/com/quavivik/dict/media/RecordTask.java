/*
 * Records mono 16-bit microphone audio at 44100 Hz on an AsyncTask background thread and feeds it
 * to an MP3 encoder that writes one .mp3 file. The constructor sets up the AudioRecord, the audio
 * effects and LAME, and creates a CountDownTimer. doInBackground resolves the output path from two
 * string parameters and starts capture, and it starts the timer on the UI thread. It then reads
 * PCM until stopRecording clears the volatile recording flag, whether called by the caller or by
 * the timer's finish. The encoder queue is then drained and finished, and the recorder and effects
 * are released on every exit path. onPostExecute reports to the listener and cancels the timer.
 */
package com.quavivik.dict.media;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RecordTask extends AsyncTask<String, Float, Integer> {

    /**
     * Cap used by the no-argument constructor; when it elapses the timer stops recording with save
     * set to true.
     */
    public static final long MAX_RECORD_MILLIS = 6000;
    /**
     * params[0] selects the storage mode. "default" places params[1], a bare name, under the app
     * files directory; any other value treats params[1] as a full path.
     */
    public static final String DEFAULT_STORAGE = "default";
    public static final String EXTERNAL_STORAGE = "external";

    private static final String TAG = "RecordTask";

    /**
     * Values returned by doInBackground and dispatched in onPostExecute.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CANCELLED = 2;

    private static final int RESULT_STOPPED = 1;
    private static final int SAMPLE_RATE = 44100;
    private static final int MP3_SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int LAME_QUALITY = 2;
    private static final int CHANNEL_COUNT = 1;
    private static final int MP3_BITRATE = 32;
    /**
     * The buffer is rounded up to a multiple of 160 frames, and encoder position notifications
     * fire every 160 frames.
     */
    private static final int FRAME_SIZE = 160;
    private static final PCMFormat AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    private static final String PRON_EVALUATE_DIR = "/audio/pronEvaluate/";
    private static final String MP3_SUFFIX = ".mp3";

    /**
     * Written by stopRecording from the caller or the timer and read by the background loop, hence
     * volatile.
     */
    private volatile boolean recording = false;

    private AudioRecord recorder;

    private File outputFile;

    /**
     * Byte size after rounding, passed to AudioRecord and Mp3Encoder and also used as the read
     * length.
     */
    private int bufferSize;

    private AcousticEchoCanceler echoCanceler;
    private NoiseSuppressor noiseSuppressor;
    private AutomaticGainControl gainControl;
    private CountDownTimer timer;
    /**
     * Passed to onFinished; set by whichever stopRecording call ended the recording.
     */
    private boolean saveOnStop = false;

    private RecordListener listener;

    private Mp3Encoder encoder;

    public RecordTask() {
        this(MAX_RECORD_MILLIS);
    }

    /**
     * The recorder and effects exist from construction on, and doInBackground releases them on
     * every exit, valid input or not.
     */
    public RecordTask(long maxRecordMillis) {
        initRecorder();

        // Ticks every 30 ms; publishProgress routes each fraction to onProgressUpdate on the UI
        // thread.
        timer = new CountDownTimer(maxRecordMillis, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed fraction of maxRecordMillis. For example, 1500 ms remaining gives
                // (6000 - 1500) / 6000 = 0.75.
                publishProgress(((float) (maxRecordMillis - millisUntilFinished)) / maxRecordMillis);
            }

            @Override
            public void onFinish() {
                // Only clears the flag; the capture loop ends after its current read returns.
                stopRecording(true);
            }
        };
    }

    /**
     * Takes the mean of the squared samples, then log10 of it, then squares that, capped at 120.
     * For example, 1000 on every sample gives a mean square of 1e6, log10 6 and volume 36. count
     * is always positive because the caller passes only reads greater than 0.
     */
    private float computeVolume(short[] buffer, int count) {
        long squareSum = 0;

        int len = count;
        for (int i = 0; i < len; i++) {
            squareSum += Math.pow(buffer[i], 2);
        }

        float volume = (float) Math.pow(Math.log10((squareSum * 1.0d) / count), 2);
        return Math.min(volume, 120);
    }

    private File createOutputFile(String dirPath, String fileName) {
        File output = null;
        // Creates missing parent directories before the file is made.
        File outputDir = new File(dirPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        output = new File(dirPath, fileName + MP3_SUFFIX);
        try {
            // An existing file is deleted and not recreated here; the File is then handed to
            // Mp3Encoder. null is returned only when createNewFile throws.
            if (output.exists()) {
                output.delete();
            } else {
                output.createNewFile();
            }
        } catch (IOException e) {
            LogUtils2.logErrorWithStack(TAG, "createAudioFile: " + dirPath + fileName, e);
            return null;
        }
        return output;
    }

    private void initRecorder() {
        PCMFormat audioFormat = AUDIO_FORMAT;
        // round the buffer up to a whole number of notification periods
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, audioFormat.mAudioFormat);
        // Converts bytes to frames at 2 bytes each. Example: 3584 bytes is 1792 frames; 1792 % 160
        // = 32, so 128 frames are added, giving 1920 frames and 3840 bytes.
        int frameSize = bufferSize / audioFormat.mBytesPerFrame;
        if (frameSize % FRAME_SIZE != 0) {
            frameSize += (FRAME_SIZE - frameSize % FRAME_SIZE);
            bufferSize = frameSize * audioFormat.mBytesPerFrame;
        }
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, audioFormat.mAudioFormat,
                bufferSize);

        enableAudioEffects();
        // Configures LAME for 44100 Hz mono input, 16000 Hz output, bitrate 32 and quality 2.
        LameUtil.init(SAMPLE_RATE, CHANNEL_COUNT, MP3_SAMPLE_RATE, MP3_BITRATE, LAME_QUALITY);
    }

    private void initEncoder() throws FileNotFoundException {
        // Runs before startRecording in doInBackground, so the encoder is registered as position
        // listener before capture begins.
        encoder = new Mp3Encoder(outputFile, bufferSize);
        recorder.setRecordPositionUpdateListener(encoder);
        recorder.setPositionNotificationPeriod(FRAME_SIZE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableAudioEffects() {
        int audioSession = recorder.getAudioSessionId();
        String errorMsg;
        // Session id 0 or an API level below Jelly Bean skips all three effects.
        if (audioSession == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            errorMsg = "No AcousticEchoCanceler !!!";
            LogUtils2.logDebug(TAG, errorMsg);
            return;
        }

        // For each effect, an earlier instance is released before a new one is created, and
        // failure to create one is only logged.
        if (NoiseSuppressor.isAvailable()) {
            NoiseSuppressor tmpSuppressor = noiseSuppressor;
            if (tmpSuppressor != null) {
                tmpSuppressor.release();
                noiseSuppressor = null;
            }
            tmpSuppressor = NoiseSuppressor.create(audioSession);
            noiseSuppressor = tmpSuppressor;
            if (noiseSuppressor != null) {
                noiseSuppressor.setEnabled(true);
            } else {
                errorMsg = "Failed to create NoiseSuppressor.";
                LogUtils2.logDebug(TAG, errorMsg);
            }
        } else {
            errorMsg = "Doesn't support NoiseSuppressor";
            LogUtils2.logDebug(TAG, errorMsg);
        }

        if (AcousticEchoCanceler.isAvailable()) {
            AcousticEchoCanceler tmpCanceler = echoCanceler;
            if (tmpCanceler != null) {
                tmpCanceler.release();
                echoCanceler = null;
            }
            tmpCanceler = AcousticEchoCanceler.create(audioSession);
            echoCanceler = tmpCanceler;
            if (echoCanceler != null) {
                echoCanceler.setEnabled(true);
            } else {
                LogUtils2.logDebug(TAG, "Failed to initAEC.");
                echoCanceler = null;
            }
        } else {
            LogUtils2.logDebug(TAG, "Doesn't support AcousticEchoCanceler");
        }

        if (AutomaticGainControl.isAvailable()) {
            AutomaticGainControl automaticGainControl = gainControl;
            if (automaticGainControl != null) {
                automaticGainControl.release();
                gainControl = null;
            }

            automaticGainControl = AutomaticGainControl.create(audioSession);
            gainControl = automaticGainControl;
            if (gainControl != null) {
                gainControl.setEnabled(true);
            } else {
                errorMsg = "Failed to create AutomaticGainControl.";
                LogUtils2.logDebug(TAG, errorMsg);
            }

        } else {
            errorMsg = "Doesn't support AutomaticGainControl";
            LogUtils2.logDebug(TAG, errorMsg);
        }

    }

    /**
     * Must run after capture stops; recorder is nulled, so the task cannot record again. Each
     * effect is disabled before release.
     */
    private void releaseRecorder() {
        recorder.release();
        recorder = null;

        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }

        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }

        if (gainControl != null) {
            gainControl.setEnabled(false);
            gainControl.release();
            gainControl = null;
        }
    }

    /**
     * Deletes the file and clears the field only when the file existed; otherwise outputFile is
     * left unchanged.
     */
    public void discardOutput() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
            outputFile = null;
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        int ret = RESULT_FAILED;

        // Missing or empty parameters fail at once, still releasing the recorder made in the
        // constructor.
        if (params == null || params.length < 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
            releaseRecorder();
            return ret;
        }

        String dirPath;
        String fileName;

        if (DEFAULT_STORAGE.equals(params[0])) {
            dirPath = AppApplication.appContext.getFilesDir().getAbsolutePath() + PRON_EVALUATE_DIR;
            fileName = params[1];
        } else {
            String filePath = params[1];
            int lastSplitIdx = filePath.lastIndexOf(File.separator);
            // Example: "/sdcard/a/b" yields dir "/sdcard/a" and name "b". "b", with no separator,
            // and "/sdcard/a/", ending in one, both fail.
            if (lastSplitIdx < 0 || lastSplitIdx == filePath.length() - 1) {
                releaseRecorder();
                return ret;
            }

            dirPath = filePath.substring(0, lastSplitIdx);
            fileName = filePath.substring(lastSplitIdx + 1);
        }

        // Low storage shows a toast on the UI thread and fails before any file is created.
        if (StorageUtils.isPathStorageLow(dirPath)) {
            DictAppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(AppApplication.appContext, R.string.storage_no_enough);
                }
            });
            releaseRecorder();
            return ret;
        }

        outputFile = createOutputFile(dirPath, fileName);
        if (outputFile == null) {
            releaseRecorder();
            return ret;
        }

        try {
            initEncoder();
            recorder.startRecording();
            recording = true;
            // onStart and the timer start are posted to the UI thread; the capture loop does not
            // wait for them.
            DictAppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }

                    timer.start();
                }
            });
            // If the recorder never initialised, the loop is skipped and ret stays RESULT_FAILED.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                short[] buffer = new short[bufferSize];
                int result = RESULT_OK;
                int readSize = 0;
                while (recording) {
                    // Cancellation only marks the result; the loop keeps reading until recording
                    // becomes false, then the drain is skipped.
                    if (isCancelled()) {
                        result = RESULT_CANCELLED;
                    }

                    readSize = recorder.read(buffer, 0, bufferSize);
                    // Zero or negative read results are neither encoded nor measured, and the loop
                    // simply reads again.
                    if (readSize > 0) {
                        encoder.enqueue(buffer, readSize);
                    }

                    if (listener != null && readSize > 0) {
                        // Runs on the background thread, which is why onVolume lacks @MainThread.
                        listener.onVolume(computeVolume(buffer, readSize));
                    }
                }

                if (result == RESULT_OK) {
                    // drain whatever the encoder still has queued
                    int encodeCount = 1;
                    // encodeNext is called until it returns 0. Cancellation during the drain does
                    // not stop it, but the final result becomes RESULT_CANCELLED.
                    while (encodeCount > 0) {
                        if (isCancelled()) {
                            result = RESULT_CANCELLED;
                        }
                        encodeCount = encoder.encodeNext();
                    }
                    encoder.finish();
                }
                ret = result;
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, "doInBackground: " + e.getMessage(), e);
        } finally {
            // Releases the recorder and effects whether the loop finished, was cancelled or threw.
            releaseRecorder();
        }

        return ret;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * RESULT_OK reports the file path, or "" once outputFile was cleared, plus the save flag.
     * RESULT_FAILED and RESULT_CANCELLED both map to onError.
     */
    @Override
    protected void onPostExecute(@ResultCode Integer ret) {

        if (listener != null) {
            switch (ret) {
                case RESULT_OK:
                    listener.onFinished(outputFile != null ? outputFile.getAbsolutePath() : "", saveOnStop);
                    break;
                case RESULT_FAILED:
                case RESULT_CANCELLED:
                    listener.onError();
                    break;
            }
        }

        // Cancels the timer when recording ended before the time limit, stopping further progress
        // ticks.
        timer.cancel();
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (listener != null) {
            // values[0] is the elapsed fraction of the time limit, from 0 toward 1.
            listener.onProgress(values[0]);
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void stopRecording(boolean isSave) {
        // saveOnStop is written before the flag is cleared; the loop ends after its current read.
        saveOnStop = isSave;
        recording = false;
    }

    public interface RecordListener {
        @MainThread
        void onStart();

        @MainThread
        void onError();

        /**
         * Called from the background thread for each positive read, with the value from
         * computeVolume.
         */
        void onVolume(float volume);

        @MainThread
        void onFinished(String filePath, boolean isSave);

        @MainThread
        void onProgress(float progress);
    }

    /**
     * Bytes per mono frame and the matching AudioFormat encoding; only PCM_16BIT is used.
     */
    private enum PCMFormat {
        PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
        PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

        int mBytesPerFrame;
        int mAudioFormat;

        PCMFormat(int bytesPerFrame, int audioFormat) {
            mBytesPerFrame = bytesPerFrame;
            mAudioFormat = audioFormat;
        }
    }

    @interface ResultCode {

    }
}
