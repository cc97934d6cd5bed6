/*
 * Gives the same task model as AsyncTaskRunner, backed by one static NamedThreadPool named
 * task_scheduler. Because its queue is unbounded, up to eight background tasks run at once rather
 * than one at a time. runInBackground calls onDoInBackground with mInput on a pool thread and
 * posts onPostExecuteForeground with the result to the main Looper's Handler.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程池实现异步任务
 */
public class PoolTaskRunner {

    @Deprecated
    public static abstract class LegacyPoolTask<Input, Output> extends BackgroundTask<Input, Output> {

        public LegacyPoolTask(Input pInput) {
            super(pInput);
        }
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * NamedThreadPool.execute throws IllegalStateException once this shared pool is shut down, and
     * nothing in this class creates a new one.
     */
    private static NamedThreadPool scheduler = new NamedThreadPool("task_scheduler");

    private static <IN, OUT> void runInBackground(final BackgroundTask<IN, OUT> task) {
        if (task != null) {
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    final OUT out = task.onDoInBackground(task.mInput);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecuteForeground(out);
                        }
                    });
                }
            });
        }
    }

    public static <IN, OUT> void execute(BackgroundTask<IN, OUT> task) {
        runInBackground(task);
    }

    @Deprecated
    public static <IN, OUT> void executeLegacy(LegacyPoolTask<IN, OUT> task) {
        runInBackground(task);
    }

    public static void executeRunnable(Runnable task) {
        if (task != null) {
            scheduler.execute(task);
        }
    }

    /**
     * Unlike executeRunnable, a null task is accepted here; the wrapper skips it and still posts
     * the callback.
     */
    public static void executeWithCallback(final Runnable task, final Runnable callback) {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });
    }
}
