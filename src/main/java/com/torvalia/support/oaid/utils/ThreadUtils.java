/*
 * Provides static scheduling helpers over two shared targets: a fixed pool of five threads for
 * background work and a Handler on the main looper. Every entry point ignores a null task. Most
 * wrap the task in SafeRunnable, so an exception it throws is printed instead of escaping the pool
 * or main thread. runMain runs inline when already on the main thread and posts otherwise.
 */
package com.torvalia.support.oaid.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理
 */
public class ThreadUtils {

    /**
     * Shared for the whole process; once five tasks are running, further tasks queue until a
     * thread is free.
     */
    private static final ExecutorService IO = Executors.newFixedThreadPool(5);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 取消待执行的任务
     *
     * @param runnable 待取消的任务
     */
    public static void cancelMain(Runnable runnable) {
        if (runnable != null) {
            // Handler matches by object identity, so only tasks posted with this exact Runnable
            // are removed, such as those from runMainOnlyTask. Tasks posted through the wrapping
            // methods are queued under a SafeRunnable instead.
            MAIN.removeCallbacks(runnable);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * IO 线程执行异步任务
     *
     * @param runnable 待处理的任务
     */
    public static void runIO(Runnable runnable) {
        if (runnable != null) {
            IO.execute(new SafeRunnable(runnable));
        }
    }

    /**
     * MAIN 线程执行异步任务
     *
     * @param runnable 待处理的任务
     */
    public static void runMain(Runnable runnable) {
        if (runnable != null) {
            SafeRunnable safeRunnable = new SafeRunnable(runnable);
            // On the main thread the task runs synchronously before runMain returns; from any
            // other thread it is queued and runs later.
            if (isMainThread()) {
                safeRunnable.run();
            } else {
                MAIN.post(new SafeRunnable(runnable));
            }
        }
    }

    /**
     * MAIN 线程执行异步任务
     *
     * @param runnable    待处理的任务
     * @param delayMillis 延迟的时间，单位：ms
     */
    public static void runMain(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN.postDelayed(new SafeRunnable(runnable), delayMillis);
        }
    }

    /**
     * MAIN 线程执行异步任务
     * 执行之前将所有相同的任务清除
     *
     * @param runnable    待处理的任务
     * @param delayMillis 延迟的时间，单位：ms
     */
    public static void runMainOnlyTask(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Removing before posting keeps at most one pending copy. Calling twice with the same
            // Runnable and a 500 ms delay leaves only the second post, timed from the second call.
            // The Runnable is posted unwrapped so the removal can match it, which also leaves it
            // outside SafeRunnable.
            MAIN.removeCallbacks(runnable);
            MAIN.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Runnable的包装类，避免线程中抛异常引起线程池崩溃
     */
    private static class SafeRunnable implements Runnable {
        private final Runnable runnable;

        public SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
