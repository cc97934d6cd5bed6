/*
 * Starts recording into a fixed temporary file and polls the recorder's amplitude on the main
 * thread. Each reading goes to the request's change path at the requested interval. The request
 * data, context and callback are kept in fields so the runnable can read them on each run. Polling
 * goes on while the recorder reports recording and stops itself once it does not;
 * StopMicVolumeProcessor stops the recorder and deletes the file. The callback path gets status 0
 * after the first poll is scheduled.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.util.media.AudioRecorder;

/**
 * 监听音量
 */

public class WatchMicVolumeProcessor implements JSModelProcessor {

    public static final String AMPLITUDE_KEY = "amplitude";
    /**
     * Fixed path under external storage; every watch records into this same file.
     */
    public static String VOLUME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/temp/audio/volume.amr";

    private DeviceStartWatchMicVolumeData watchData;
    private Context context;
    private JSEventCallback jsWebView;
    private String callbackId;
    /**
     * Bound to the main looper, so volumeRunnable always runs on the main thread whatever thread
     * calls process. Static, so a new watch can remove the polling of an earlier processor.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run reads the instance fields, so it uses the context, callback and request from the
     * latest process call on this instance.
     */
    Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            double amplitude = AudioRecorder.getInstance(context).getAmplitude();
            try {
                String json = JsonResponseBuilder.create().put(AMPLITUDE_KEY, amplitude).toJson();
                JsBridge.callJSMethod(jsWebView, watchData.getOnChangeCallback(), json, true);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                String fail = JsonResponseBuilder.create().setStatus(-1).setMessage(oom.getMessage()).toJson();
                JsBridge.callJSMethod(jsWebView, watchData.getFailCallback(), fail);
            }
            // postDelayed takes milliseconds, so a frequency of 200 gives about five readings per
            // second while recording lasts.
            if (AudioRecorder.getInstance(context).isRecording()) {
                handler.postDelayed(volumeRunnable, watchData.getFrequency());
            } else {
                handler.removeCallbacks(volumeRunnable);
            }

        }
    };

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        this.watchData = (DeviceStartWatchMicVolumeData) data;
        this.context = context;
        this.callbackId = callbackPath;
        this.jsWebView = jsCallback;
        // Recording starts before the first poll so the recorder has amplitude to report.
        AudioRecorder.getInstance(this.context).overwriteAndRecord(VOLUME_FILE_PATH);

        // Clears every pending post on the shared handler, so a new watch never runs alongside a
        // loop left from an earlier one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(volumeRunnable, watchData.getFrequency());

        String resp = JsonResponseBuilder.create().setStatus(0).
                setMessage("success").toJson();
        JsBridge.callJSMethod(jsCallback, callbackId, resp);
    }


}
