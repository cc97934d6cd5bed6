package com.quavivik.basejournal.capture;

import android.content.Context;

import java.io.Serializable;

/**
 * Front of a journal: the app's calls build a record and enqueue it here, and the subclass hands
 * it to its capture service in onCapture.
 */
public abstract class CaptureReporter<DATA extends Serializable, EXTRA> {

    @SafeVarargs
    protected final void enqueue(Context context, DATA data, EXTRA... extras) {
        if (data != null) {
            onCapture(context, data, extras);
        }
    }

    protected abstract void onCapture(Context context, DATA data, EXTRA... extras);
}
