package com.quavivik.wordbook.task;

import android.os.Handler;
import android.os.Looper;

public class OperationTaskScheduler{

    /**
     * Bound to the main looper, so results reach the UI thread whichever thread calls execute.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * single thread that runs the added tasks in order
     */
    private static OperationTaskThread mTaskThread = new OperationTaskThread();

    /**
     * handler which performer in the background
     * @param <I> type of input
     * @param <O> type of output
     */
    public static abstract class Task<I, O>{

        public I mInput;

        public Task(I input) {
            mInput = input;
        }

        protected abstract O onDoInBackground(I params);

        protected abstract void onPostExecuteForeground(O result);
    }

    /**
     * execute a task, e.g, a data operation task with result processor(productor send to consumer)
     * @param task the task to be executed
     * @param <I> task typeof input
     * @param <O> task type of output
     */
    public static <I,O> void execute(final Task<I, O> task){

        mTaskThread.addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the single worker thread, so tasks run one at a time in the order they
                // were added.
                final O result = task.onDoInBackground(task.mInput);

                // Posted only after the background step returns. If that step throws, the worker
                // catches it and no result is posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });

            }
        });

    }

}
