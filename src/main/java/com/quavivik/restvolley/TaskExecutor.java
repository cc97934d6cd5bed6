package com.quavivik.restvolley;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;

/** Runs work on the shared pool: a plain Runnable, or a BackgroundTask with its foreground step. */
public class TaskExecutor {
    public static void execute(Runnable runnable) {
        PoolTaskRunner.executeRunnable(runnable);
    }

    public static <I, O> void execute(BackgroundTask<I, O> task) {
        PoolTaskRunner.execute(task);
    }
}
