/*
 * Limits how many DownloadTasks run at once. New tasks wait in a FIFO list, and a waiting task is
 * promoted to the running list whenever a slot frees up. Each task reports to the shared
 * taskListener, which first forwards the event to the last callback given to enqueue. When a task
 * stops, errors or is removed, the listener takes it off the running list and starts the next
 * waiting one.
 */
package com.quavivik.download;

import android.content.Context;

import com.quavivik.download.model.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DownloadEngine
 */
public class DownloadScheduler {
    /**
     * Sets the default parallel limit, so a device with 4 cores runs up to 4 downloads at once.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final String TAG = "DownloadEngine";

    /**
     * 运行中的下载任务
     */
    private List<DownloadTask> runningTasks;

    /**
     * 等待中的下载任务
     */
    private List<DownloadTask> waitingTasks;

    private Context context;

    /**
     * 下载回调
     */
    private DownloadTask.DownloadListener2 callback;

    /**
     * 并发数
     */
    private int maxParallel = CPU_COUNT;

    /**
     * 事件监听
     */
    private DownloadTask.DownloadListener2 taskListener = new DownloadTask.DownloadListener2() {
        // Forwards the removal, then cancels and drops the running task so its slot goes to the
        // next waiting one.
        @Override
        public void onRemoved(long taskId) {
            if (null != callback) {
                callback.onRemoved(taskId);
            }

            removeRunning(taskId);
            startNext();
        }

        @Override
        public void onStop(long taskId, long downloadedBytes, long totalBytes) {
            if (null != callback) {
                callback.onStop(taskId, downloadedBytes, totalBytes);
            }

            removeRunning(taskId);
            startNext();
        }

        @Override
        public void onError(long taskId, int httpStatus, int errorCode, String message) {
            if (null != callback) {
                callback.onError(taskId, httpStatus, errorCode, message);
            }

            removeRunning(taskId);
            startNext();
        }

        @Override
        public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
            if (null != callback) {
                callback.onProgress(taskId, downloadedBytes, totalBytes);
            }
        }

        @Override
        public void onPending(long taskId) {
            if (null != callback) {
                callback.onPending(taskId);
            }
        }

        @Override
        public void onResume(long taskId, long downloadedBytes, long totalBytes) {
            if (null != callback) {
                callback.onResume(taskId, downloadedBytes, totalBytes);
            }

            startNext();
        }

        @Override
        public void onStart(long taskId, long downloadedBytes, long totalBytes) {
            if (null != callback) {
                callback.onStart(taskId, downloadedBytes, totalBytes);
            }
        }
    };

    /**
     * Stores the application context so tasks never hold on to the caller's Activity.
     */
    public DownloadScheduler(Context context) {
        this.context = context.getApplicationContext();
        runningTasks = new CopyOnWriteArrayList<>();
        waitingTasks = new CopyOnWriteArrayList<>();
    }

    /**
     * The parallel limit is applied only when positive; otherwise it keeps the CPU-count default.
     */
    public DownloadScheduler(int parallel) {
        this.setMaxParallel(parallel);
        runningTasks = new CopyOnWriteArrayList<>();
        waitingTasks = new CopyOnWriteArrayList<>();
    }

    /**
     * 取消并移除一个运行中的任务
     */
    private void removeRunning(long taskId) {
        DownloadTask task = findRunning(taskId);
        if (null != task) {
            // The task is cancelled before it leaves the list. The listener also calls this after
            // a task has stopped or failed on its own.
            task.cancel();
            runningTasks.remove(task);
        }
    }

    /**
     * 取消一个等待执行的任务
     */
    private void removeWaiting(long id) {
        DownloadTask task = findWaiting(id);
        if (null != task) {
            // Waiting tasks have not been started, so they are only removed, not cancelled.
            waitingTasks.remove(task);
        }
    }

    /**
     * 从正在下载中查找任务
     */
    private DownloadTask findRunning(long taskId) {
        for (DownloadTask task : runningTasks) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }

        return null;
    }

    /**
     * 从等待下载中查找任务
     */
    private DownloadTask findWaiting(long taskId) {
        for (DownloadTask task : waitingTasks) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }

        return null;
    }

    /**
     * 任务是否正在执行下载中
     */
    private boolean isRunning(long taskId) {
        return findRunning(taskId)!=null;
    }

    /**
     * 任务是否在等待下载
     */
    private boolean isWaiting(long taskId) {
        return findWaiting(taskId)!=null;
    }

    /**
     * 取出一个等待中的任务执行
     */
    private void startNext() {
        // Starts at most one task per call. With maxParallel 2 and two tasks running, it returns
        // at once and the head of the waiting list stays queued.
        if (runningTasks.size() >= maxParallel) {
            return;
        }

        if(waitingTasks.isEmpty()) {
            return;
        }

        // Takes the oldest waiting task, so tasks start in the order they were enqueued unless
        // moveToFront changed that order.
        DownloadTask task = waitingTasks.remove(0);
        if (null != task) {
            runningTasks.add(task);
            task.start();
        }
    }

    /**
     * 加入下载任务
     */
    public void enqueue(final long taskId, String url, String filePath,
                        long transferred,
                        DownloadTask.DownloadListener2 callback) {
        // The scheduler keeps one callback, so each enqueue replaces the one used for every
        // earlier task as well.
        this.callback = callback;
        // A task id already waiting or running is ignored; its callback is still replaced.
        if (!isWaiting(taskId) && !isRunning(taskId)) {
            DownloadTask task = new DownloadTask(context, taskId, url, filePath,
                    transferred, taskListener);
            waitingTasks.add(task);
            startNext();
        }
    }

    /**
     * 取消下载
     */
    public void cancel(long taskId) {
        removeRunning(taskId);
        removeWaiting(taskId);
    }

    /**
     * 把下载任务移动到等待队列的第一个
     */
    public void moveToFront(long id) {
        if (waitingTasks.isEmpty() || id <= 0) {
            return;
        }

        DownloadTask first = null;
        int size = waitingTasks.size();
        for (int i = 0; i < size; i++) {
            if (waitingTasks.get(i).getTaskId() != id) {
                continue;
            }

            // A match already at index 0 is left alone. When the id is absent the loop ends with
            // first still null and nothing moves.
            first = i == 0 ? null : waitingTasks.remove(i);
            break;
        }

        if (null != first) {
            waitingTasks.add(0, first);
        }
    }

    /**
     * 设置最大下载并发数
     *
     * @param maxParallel 并发数
     */
    public void setMaxParallel(int maxParallel) {
        // Zero or negative values are ignored. A lower limit does not stop tasks already running;
        // it only delays new starts.
        if (maxParallel > 0 ) {
            this.maxParallel = maxParallel;
        }
    }

    /**
     * 删除所有下载任务
     */
    public void cancelAll() {
        // Every task is cancelled before the lists are cleared, and the listener is not consulted,
        // so no further tasks are started here.
        for (DownloadTask task : waitingTasks) {
           task.cancel();
        }

        for(DownloadTask task : runningTasks) {
            task.cancel();
        }

        waitingTasks.clear();
        runningTasks.clear();
    }
}
