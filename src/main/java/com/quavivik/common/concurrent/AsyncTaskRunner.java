/*
 * Runs BackgroundTask work and plain Runnables on one shared static single-thread executor, so
 * every submission from every caller runs one at a time in submission order. Results and callbacks
 * go back to the main thread through a Handler bound to the main Looper. execute and executeLegacy
 * both go through runInBackground. It calls onDoInBackground with the task's mInput on the worker
 * thread, then posts onPostExecuteForeground with that result.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务框架，单线程串行执行
 * @see BackgroundTask
 *
 */
public class AsyncTaskRunner {

    @Deprecated
    public static abstract class LegacyAsyncTask<Input, Output> extends BackgroundTask<Input, Output> {

        public LegacyAsyncTask(Input pInput) {
            super(pInput);
        }
    }

    //前台回调
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    //独立线程异步执行
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    //异步任务
    private static <IN, OUT> void runInBackground(final BackgroundTask<IN, OUT> task) {
        if (task != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The result is held in a final local so the posted Runnable can deliver it on
                    // the main thread after the worker has moved on to the next task.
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

    //保留，兼容Legacy实例
    @Deprecated
    public static <IN, OUT> void executeLegacy(LegacyAsyncTask<IN, OUT> task) {
        runInBackground(task);
    }

    /**
     * 异步任务
     * @param task 包含前后台回调方法及输入输出参数
     * @param <IN> 执行任务的入参
     * @param <OUT> 执行任务的返回值
     */
    public static <IN, OUT> void execute(BackgroundTask<IN, OUT> task) {
        runInBackground(task);
    }

    public static void executeRunnable(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * 带回调的执行后台任务
     * @param task 任务
     * @param callback 回调
     */
    public static void executeWithCallback(final Runnable task, final Runnable callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
                // The callback is posted only after task.run() returns, so it sees the task's
                // effects; it runs on the main thread, not the worker.
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });
    }
}
