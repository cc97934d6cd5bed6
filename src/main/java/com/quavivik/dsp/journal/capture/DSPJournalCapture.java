/*
 * Specializes the shared CaptureHandler for DSPJournalInfo records, handing its busy counter and
 * listener straight to the base class constructor.
 */
package com.quavivik.dsp.journal.capture;

import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

public class DSPJournalCapture extends CaptureHandler<DSPJournalInfo> {
    public DSPJournalCapture(BusyCounter taskCounter, CaptureListener<DSPJournalInfo> mListener) {
        super(taskCounter, mListener);
    }

    @Override
    protected void onHandleData(DSPJournalInfo data) {

    }
}
