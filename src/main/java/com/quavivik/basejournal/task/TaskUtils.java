/*
 * Runs journal work on the calling thread or through PoolTaskRunner, keeping a busy counter raised
 * until the work, including any foreground step, has finished. Each asynchronous helper acquires
 * before submitting and releases at the end of the submitted work, so the count cannot read idle
 * between submission and execution.
 */
package com.quavivik.basejournal.task;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;

/**
 * 日志Task工具类
 * 使用了{@link com.quavivik.common.concurrent.PoolTaskRunner}
 */
public class TaskUtils {
    /**
     * 执行Task
     *
     * @param task: 将执行的Task
     */
    public static void runTask(JournalTask task) {
        if (task != null) {
            // Runs on the calling thread; the task's own run raises and lowers its counter.
            task.run();
        }
    }

    /**
     * 异步执行Task
     *
     * @param task: 将执行的Task
     */
    public static void runTaskAsync(final JournalTask task) {
        if (task != null) {
            // Raising now covers the wait in the pool. Inside, task.run adds its own acquire and
            // release, so for one task the count goes 0, 1, 2, 1, 0.
            task.getCounter().acquire();
        }

        PoolTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // A null task is still submitted, but it does nothing and touches no counter.
                if (task != null) {
                    task.run();
                    task.getCounter().release();
                }
            }
        });
    }

    /**
     * 执行{@link BackgroundTask}
     *
     * @param busyCounter: 繁忙计数器
     * @param task:        执行的Task
     */
    public static <IN, OUT> void runWithResult(final BusyCounter busyCounter, final BackgroundTask<IN, OUT> task) {
        if (busyCounter != null) {
            busyCounter.acquire();
        }

        // task must not be null, since its input is read here; the wrapper forwards both steps to
        // it and releases only after the foreground step.
        BackgroundTask<IN, OUT> instance = new BackgroundTask<IN, OUT>(task.mInput) {
            @Override
            protected OUT onDoInBackground(IN in) {
                return task.workInBackground(in);
            }

            @Override
            protected void onPostExecuteForeground(OUT out) {
                task.workInForeground(out);
                if (busyCounter != null) {
                    busyCounter.release();
                }
            }
        };

        PoolTaskRunner.execute(instance);
    }

    /**
     * 自定义回调
     *
     * @param busyCounter:      繁忙计数器
     * @param backgroundRunner: 在后台执行
     * @param foregroundRunner: 在前台执行
     */
    public static void runWithCallbacks(final BusyCounter busyCounter, final Runnable backgroundRunner, final Runnable foregroundRunner) {
        if (busyCounter != null) {
            busyCounter.acquire();
        }

        PoolTaskRunner.executeWithCallback(new Runnable() {
            @Override
            public void run() {
                if (backgroundRunner != null) {
                    backgroundRunner.run();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (foregroundRunner != null) {
                    foregroundRunner.run();
                }
                if (busyCounter != null) {
                    busyCounter.release();
                }
            }
        });
    }
}
