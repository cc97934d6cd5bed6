/*
 * Runs sync tasks one at a time through a static queue shared by all callers. execute queues a
 * task and starts one if none is current. The running task stays in sCurrentSync until its
 * finishAndNext clears it and takes the next, so the next task's run happens inside that call.
 * Queuing a task for a different user interrupts the current task and drops everything queued
 * before the new one.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.UserUtil;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingDeque;

public class SyncLogicQueue {

    private static String TAG = SyncLogicQueue.class.getName();
    /**
     * Static, so one queue and one current task serve the whole process; sCurrentSync is set from
     * the moment a task is chosen until its finishAndNext.
     */
    private static LinkedBlockingDeque<SyncTask> sSyncQueue = new LinkedBlockingDeque<SyncTask>();
    private static SyncTask sCurrentSync;


    public static void execute(SyncTask task)
    {
        if (task == null || task.getSyncInputParams() == null)
        {
            return;
        }
        LogUtils.e(TAG,"task add:"+task);
        // Checked before adding, so a user change clears the older queued tasks but keeps this
        // one.
        checkChanged(task.getSyncInputParams());

        sSyncQueue.add(task);
        takeQueue();
    }


    private static synchronized void checkChanged(SyncInput syncInput)
    {
        if (sCurrentSync == null)
        {
            return;
        }
        if (sCurrentSync.getSyncInputParams().getUserId() != syncInput.getUserId() )
        {
            // The current task is only flagged. It stays in sCurrentSync until it ends itself, and
            // the new task runs after that.
            sCurrentSync.interrup();
            sSyncQueue.clear();
        }
    }

    private synchronized static void takeQueue()
    {
        if (sCurrentSync != null)
        {
            return;
        }

        SyncTask task = null;

        // Drains the whole queue but runs one task: the first one taken, replaced by each later
        // one that has a callback. Example: a queue of A (no callback), B (callback), C (no
        // callback) runs B, and A and C are discarded without running.
        while (sSyncQueue.size() > 0)
        {
            try {
                SyncTask nextTask = sSyncQueue.take();
                if (task != null && nextTask.getSyncInputParams().callback == null)
                {
                    // 模糊认为该操作没进行
                    continue;
                }
                task = nextTask;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (task != null)
        {
            LogUtils.e(TAG,"task run:"+task);
            sCurrentSync = task;
            // A task that calls finishAndNext inside run starts the next task before this run
            // returns.
            sCurrentSync.run();
        }


    }


    public static class SyncInput implements Serializable
    {
        public String token;
        private long mUserId;
        public ISyncWordCallback callback;
        public SyncInput(String token, long userId, ISyncWordCallback callback)
        {
            this.token = token;
            // The id passes through UserUtil.userIdChange here, and checkChanged compares these
            // converted ids.
            this.mUserId = UserUtil.userIdChange(userId);
            this.callback = callback;
        }

        public long getUserId()
        {
            return mUserId;
        }
    }

    public static abstract class SyncTask<T extends SyncInput>
    {

        private boolean mInterrupted = false;
        private boolean mFinish = false;

        private SyncInput mInput;
        /**
         * Clears the current slot before takeQueue, because takeQueue returns at once while a task
         * is current.
         */
        private IQueueNextCallback mNextCallback = new IQueueNextCallback() {
            @Override
            public void queueNext() {
                sCurrentSync = null;
                takeQueue();
            }
        };

        public SyncTask(SyncInput input)
        {
            this.mInput = input;
        }

        public SyncInput getSyncInputParams()
        {
            return this.mInput;
        }

        /**
         * Runs finish, then the caller's callback with the code, then frees the queue. mFinish
         * makes any later call only log, so the first code reported is the one the caller gets.
         */
        public synchronized void finishAndNext(int errorCode)
        {
            if(mFinish){
                LogUtils.e("finishAndNext", "finishAndNext called > 1");
                return;
            }
            finish();
            if (getSyncInputParams().callback != null)
            {
                getSyncInputParams().callback.syncWordCallback(errorCode);
            }
            this.mFinish = true;
            this.mNextCallback.queueNext();
        }


        public abstract void run();
        public abstract void finish();

        /**
         * Only sets a flag; subclasses check isInterrupted between stages and stop there.
         */
        public void interrup()
        {
            this.mInterrupted = true;
        }

        public boolean isInterrupted()
        {
            return this.mInterrupted;
        }

        public boolean isFinish(){
            return this.mFinish;
        }
    }



    public interface IQueueNextCallback
    {
        public void queueNext();
    }
}
