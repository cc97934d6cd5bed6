/*
 * Runs a microphone recording through a RecordTask and stops it automatically by volume. A
 * no-speech timer ends the take if no sample louder than the threshold arrives in time. Once
 * speech is heard, a silence timer takes over; every loud sample restarts it, and it ends the take
 * after a quiet spell. startRecording tears down any previous task and timers before building
 * fresh ones, so duration settings apply from the next start. Task events reach the inner
 * RecordListener, which drives the timers and forwards each event to the caller's callback; auto
 * stops report a reason code to the AutoStopListener.
 */
package com.quavivik.dict.framework.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.permission.PermissionUtilKt;
import com.quavivik.dict.media.RecordTask;
import com.quavivik.dict.utils.LogUtils2;

public class VoiceRecordManager {

    public static final int BUFFER_SIZE = 256;
    /**
     * Reason codes passed to AutoStopListener.onAutoStop; SILENCE_STOP is defined as TIMEOUT_STOP
     * + 1 so the two codes never collide.
     */
    public static final int TIMEOUT_STOP = 4097;
    public static final int SILENCE_STOP = TIMEOUT_STOP + 1;
    /**
     * A sample counts as speech only when strictly above this value, so a volume of exactly 40
     * neither swaps the timers nor restarts the silence timer.
     */
    public static final int VOLUME_THRESHOLD = 40;
    public static final float MIN_VOLUME = 0;
    public static final float MAX_VOLUME = 100;
    public static final int MSG_DELAYED_STOP = 0x1003;
    /**
     * Milliseconds between onUserStop and the actual stopRecording call.
     */
    public static final int DELAYED_STOP_DELAY = 500;
    private static VoiceRecordManager instance;
    /**
     * These defaults (ms) match resetDefaults; a change takes effect only at the next
     * startRecording, which builds the timers and the task from these fields.
     */
    private int timeoutDuration = 3000;
    private int silenceDuration = 1000;
    private NoSpeechTimer noSpeechTimer;
    private SilenceTimer silenceTimer;
    private RecordTask recordTask;
    private RecordListener recordListener;
    /**
     * Each flag is true while its timer has been started and not yet cancelled or finished; cancel
     * paths check it before touching the timer, and onVolume uses noSpeechRunning so the timer
     * swap happens once per recording.
     */
    private boolean noSpeechRunning = false;
    private boolean silenceRunning = false;
    private boolean stopped = false;
    private boolean recording = false;
    private boolean autoStopEnabled = false;
    private boolean userStopped = false;
    /**
     * Loudest sample since the task's onStart reset it to MIN_VOLUME.
     */
    private float peakVolume;
    private long maxRecordDuration = 6000L;
    public AutoStopListener stopListener;
    public RecordTask.RecordListener callback;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the manager; it carries only the delayed stop sent by onUserStop.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DELAYED_STOP) {
                LogUtils2.logError("delayed stop", String.valueOf(System.currentTimeMillis()));
                stopRecording();
            }
        }
    };

    public VoiceRecordManager() {
        initRecordListener();
    }

    /**
     * Lazily creates one shared manager on the first call; the constructor is public, so separate
     * instances can still be made.
     */
    public static VoiceRecordManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRecordManager.class) {
                instance = new VoiceRecordManager();
            }
        }
        return instance;
    }

    private void initRecordListener() {
        recordListener = new RecordListener();
    }

    /**
     * Removes any pending delayed stop so an earlier user tap cannot end the new take, then
     * cancels the old timers and the previous task. It builds a new task and both timers but
     * starts only the no-speech timer; onVolume starts the silence timer later, and the caller
     * executes the task.
     */
    private void startRecording() {
        recording = true;
        userStopped = false;
        delayHandler.removeMessages(MSG_DELAYED_STOP);
        if (silenceTimer != null) {
            silenceTimer.cancel();
        }
        if (noSpeechTimer != null) {
            noSpeechTimer.cancel();
        }
        silenceRunning = false;
        if (recordTask != null) {
            recordTask.cancel(true);
        }
        recordTask = new RecordTask(maxRecordDuration);
        recordTask.setListener(recordListener);
        noSpeechRunning = true;
        silenceTimer = new SilenceTimer(silenceDuration, 1000);
        noSpeechTimer = new NoSpeechTimer(timeoutDuration, 1000);
        noSpeechTimer.start();
    }

    public void setCallback(RecordTask.RecordListener callback) {
        this.callback = callback;
    }

    public void setAutoStopEnabled(boolean autoStopEnabled) {
        this.autoStopEnabled = autoStopEnabled;
    }

    public void setTimeoutDuration(int timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }

    public void setSilenceDuration(int silenceDuration) {
        this.silenceDuration = silenceDuration;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Example: an entry with headword "run" and wordText "runs" records with "run"; a null entry,
     * or one whose headword is null or empty, falls back to wordText.
     */
    public void startWordRecording(WordEntry wordEntry, String wordText) {
        startRecording();
        if (wordEntry != null) {
            recordTask.execute("default", !TextUtils.isEmpty(wordEntry.getHeadword()) ? wordEntry.getHeadword() : wordText);
        } else {
            recordTask.execute("default", wordText);
        }
    }

    /**
     * Same start sequence, but runs the task in "external" mode with the given file path.
     */
    public void startExternalRecording(String filePath) {
        startRecording();
        recordTask.execute("external", filePath);
    }

    /**
     * Needs a task created by an earlier start call; reached from both timers, from the delayed
     * user stop, or called directly.
     */
    public void stopRecording() {
        recording = false;
        cancelTimers();
        recordTask.stopRecording(false);
    }

    /**
     * Cancels only the timers whose flags are set, then marks the manager stopped; only setStopped
     * clears that mark.
     */
    public void cancelTimers() {
        if (silenceRunning) {
            silenceRunning = false;
            silenceTimer.cancel();
        }
        if (noSpeechRunning) {
            noSpeechRunning = false;
            noSpeechTimer.cancel();
        }
        stopped = true;
    }

    public boolean checkRecordPermission(Fragment fragment) {
        return PermissionUtilKt.checkOrRequestFragmentPermission(fragment, "android.permission.RECORD_AUDIO", null);
    }

    public boolean checkActivityRecordPermission(FragmentActivity activity) {
        return PermissionUtilKt.checkOrRequestActivityPermission(activity, "android.permission.RECORD_AUDIO", null);
    }

    /**
     * Cancels the task with interruption and asks it to discard its output; the timers and the
     * recording flag are left as they are.
     */
    public void cancelRecording() {
        if (recordTask != null) {
            recordTask.cancel(true);
            recordTask.discardOutput();
        }
    }

    /**
     * Cancelling the timers first means neither can fire an auto stop during the delay; the real
     * stop then runs on delayHandler's thread.
     */
    public void onUserStop() {
        userStopped = true;
        LogUtils2.logError("userOnClick stop", String.valueOf(System.currentTimeMillis()));
        cancelTimers();
        //延迟结束录音
        delayHandler.sendEmptyMessageDelayed(MSG_DELAYED_STOP, DELAYED_STOP_DELAY);
    }

    public float getPeakVolume() {
        return peakVolume;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isAutoStopEnabled() {
        return autoStopEnabled;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isUserStopped() {
        return userStopped;
    }

    public void requestRecordPermission(Context context) {
        PermissionUtilKt.requestPermissions(context, null, "android.permission.RECORD_AUDIO");
    }

    /**
     * Restores the field-initializer values: 6000 ms maximum length, 1000 ms silence and a 3000 ms
     * no-speech timeout.
     */
    public void resetDefaults() {
        maxRecordDuration = 6000L;
        silenceDuration = 1000;
        timeoutDuration = 3000;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setMaxRecordDuration(long duration) {
        this.maxRecordDuration = duration;
    }

    public void setStopListener(AutoStopListener listener) {
        this.stopListener = listener;
    }

    public interface AutoStopListener {
        /**
         * 自动停止
         *
         * @param reason 停止原因
         */
        public void onAutoStop(int reason);
    }

    /**
     * Updates the manager's timer and volume state first, then forwards each event to callback
     * when one is set.
     */
    public class RecordListener implements RecordTask.RecordListener {
        @Override
        public void onProgress(float progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onFinished(String fileCursorPath, boolean toBeDiscarded) {
            // A still-running timer is cancelled so it cannot fire a late auto stop for a take
            // that has already finished.
            if (silenceRunning) {
                silenceRunning = false;
                silenceTimer.cancel();
            }
            if (noSpeechRunning) {
                noSpeechRunning = false;
                noSpeechTimer.cancel();
            }
            recording = false;
            if (callback != null) {
                callback.onFinished(fileCursorPath, toBeDiscarded);
            }
        }

        @Override
        public void onVolume(float volume) {
            LogUtils2.logError("onVolumeChanged", String.valueOf(volume));
            // Trace with the defaults: for samples 10, 55 and 30, the 55 lifts peakVolume above
            // 40, so the no-speech timer gives way to the silence timer. The 30 leaves that timer
            // running, and if no sample above 40 comes within 1000 ms, it ends the take.
            if (peakVolume < volume) {
                peakVolume = volume;
            }
            if (VOLUME_THRESHOLD < peakVolume) {
                if (noSpeechRunning) {
                    noSpeechRunning = false;
                    noSpeechTimer.cancel();
                    silenceTimer.start();
                    silenceRunning = true;
                }
            }
            // On the first loud sample this also restarts the silence timer started just above;
            // CountDownTimer.start after cancel counts the full duration again.
            if (volume > VOLUME_THRESHOLD) {
                if (silenceRunning) {
                    silenceTimer.cancel();
                    silenceTimer.start();
                }
            }
            if (callback != null) {
                callback.onVolume(volume);
            }
        }

        @Override
        public void onStart() {
            // Resetting the peak here makes speech detection for each recording start from zero.
            peakVolume = MIN_VOLUME;
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onError() {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    private class SilenceTimer extends CountDownTimer {
        public SilenceTimer(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //Empty Implementation
        }

        @Override
        public void onFinish() {
            // stopRecording runs before the listener is told SILENCE_STOP, so the listener already
            // sees recording as false.
            if (noSpeechRunning) {
                noSpeechRunning = false;
                noSpeechTimer.cancel();
            }
            silenceRunning = false;
            VoiceRecordManager.this.stopRecording();
            if (stopListener != null) {
                stopListener.onAutoStop(SILENCE_STOP);
            }
        }
    }

    private class NoSpeechTimer extends CountDownTimer {
        public NoSpeechTimer(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //Empty Implementation
        }

        @Override
        public void onFinish() {
            // Reached when no sample above the threshold arrived within timeoutDuration; ends the
            // take and reports TIMEOUT_STOP.
            if (silenceRunning) {
                silenceRunning = false;
                silenceTimer.cancel();
            }
            noSpeechRunning = false;
            stopRecording();
            if (stopListener != null) {
                stopListener.onAutoStop(TIMEOUT_STOP);
            }
        }
    }
}
