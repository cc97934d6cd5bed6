/*
 * A Runnable whose counter is raised for the whole of doWork and lowered once doWork returns.
 */
package com.quavivik.basejournal.task;

import androidx.annotation.NonNull;

/**
 * 日志Task抽象类，实现了Runnable
 * doWork()做具体工作
 */
public abstract class JournalTask implements Runnable {

    private BusyCounter counter;

    public JournalTask(BusyCounter busyCounter) {
        this.counter = busyCounter;

        // A null counter is replaced by a private one, so getCounter never returns null.
        if (this.counter == null) {
            this.counter = new BusyCounter();
        }
    }

    @NonNull
    protected BusyCounter getCounter() {
        return counter;
    }

    protected abstract void doWork();

    @Override
    public void run() {
        counter.acquire();

        doWork();

        counter.release();
    }
}
