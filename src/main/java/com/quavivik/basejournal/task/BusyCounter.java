/*
 * Counts work in progress across threads: each acquire must be matched by one release, and a count
 * of 0 means nothing is running.
 */
package com.quavivik.basejournal.task;

/**
 * 繁忙计数器，用于标记任务是否还在执行中
 * 当任务完成后时，需要释放计数器
 */
public class BusyCounter {

    private volatile int count;

    /**
     * 同{@link #acquire()}
     *
     * @Deprecated
     */
    @Deprecated
    public void acquireCompat() {
        acquire();
    }

    /**
     * 释放计数器，由子类手动调用，标记任务已完成
     */
    public synchronized void release() {
        count--;
    }

    /**
     * 同{@link #release()}
     *
     * @Deprecated
     */
    @Deprecated
    public void releaseCompat() {
        release();
    }

    /**
     * 获取计数值
     *
     * @return 非0代表任务在执行
     */
    public int getCount() {
        // Read without locking; volatile makes the latest written value visible.
        return count;
    }

    /**
     * 增加一次使用计数
     */
    public synchronized void acquire() {
        count++;
    }
}
