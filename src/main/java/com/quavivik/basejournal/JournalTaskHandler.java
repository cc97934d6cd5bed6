/*
 * Holds the BusyCounter passed in at construction and hands it to subclasses through getTaskQueue.
 */
package com.quavivik.basejournal;

import com.quavivik.basejournal.task.BusyCounter;

public abstract class JournalTaskHandler {
    private static final String TAG = "BaseJournalTaskHandler";

    private BusyCounter taskQueue;

    public JournalTaskHandler(BusyCounter queue) {
        this.taskQueue = queue;
    }

    protected BusyCounter getTaskQueue() {
        return taskQueue;
    }
}
