/*
 * Serializes sync tasks through a static queue and one sync slot. doAction drops queued tasks
 * whose input or callback is null, gives the first usable task a continue callback, marks the slot
 * taken and runs the task. The slot stays taken until that task calls onContinue, which frees it
 * and starts the next queued task. If doAction throws, the slot is freed.
 */
package com.quavivik.wordbook.agent;

import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class SyncScheduler {

    private static LinkedBlockingQueue<Task<Input>> sTaskQueue = new LinkedBlockingQueue();

    /**
     * False while a task is running and has not yet called its continue callback.
     */
    private static boolean sCanSync = true;

    /**
     * A task added while another runs waits in the queue and is started later from onContinue.
     */
    public static void execute(Task<Input> task) {
        sTaskQueue.add(task);
        if (sCanSync) {
            doAction();
        }
    }

    // Runs one queued task at a time; the next one starts when the running task reports back.
    private static synchronized void doAction() {
        try {
            Task<Input> tmpTask = null;
            while (sTaskQueue.size() > 0) {
                tmpTask = sTaskQueue.take();
                LogUtils.e("SyncTask", "tmpTask.getInput():" + (tmpTask.getInput() == null ? null : tmpTask.getInput().callback));
                if (tmpTask.getInput() != null && tmpTask.getInput().callback != null)
                    break;
                tmpTask = null;
            }
            if (tmpTask != null) {
                sCanSync = false;
                // Set just before run, replacing any earlier value. The task must call it to
                // release the slot; until it does, no further queued task starts.
                tmpTask.getInput().continueNextSyncCallback = new IContinueNextSyncCallback() {
                    @Override
                    public void onContinue() {
                        sCanSync = true;
                        doAction();
                    }
                };
                tmpTask.run();
                LogUtils.e("SyncTask", "tmpTask.getInput() run:" + tmpTask.getInput().callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sCanSync = true;
        }

    }

    public interface IContinueNextSyncCallback {
        void onContinue();
    }

    public static class Input {
        public long userId;
        public String token;
        public ISyncWordCallback callback;
        public IContinueNextSyncCallback continueNextSyncCallback;
    }

    public abstract static class Task<T> {
        private T mInput = null;

        public Task(T t) {
            mInput = t;
        }

        public T getInput() {
            return mInput;
        }

        public abstract void run();
    }

}
