/*
 * Raises the counter in run but leaves lowering it to the subclass, which calls release() when its
 * work ends, possibly later.
 */
package com.quavivik.basejournal.task;

/**
 * @Deprecated 不推荐 {@link JournalTask}
 */
@Deprecated
public abstract class LegacyJournalTask extends JournalTask {

    public LegacyJournalTask(BusyCounter counter) {
        super(counter);
    }

    @Override
    public void run() {
        getCounter().acquire();
        doWork();
    }

    /**
     * 在doWork中使用此方法而不是{@link BusyCounter#release()}来通知任务结束
     */
    protected void release() {
        getCounter().release();
    }
}
