package com.quavivik.wordbook.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * stimulate of android Thread
 */
public class OperationTaskThread{

    /**
     * real thread to handle the assigned tasks
     */
    private Thread mThread;

    /**
     * task queues to schedule the passed task
     */
    private LinkedBlockingQueue<Runnable> mTaskQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * add new tasks to the perform queue
     * @param task the task to be added
     */
    public synchronized void addTask(Runnable task){

        // Enqueued before the thread is started so the worker's loop finds at least this task.
        mTaskQueue.add(task);

        if(mThread == null){
            mThread = new WordBookThread();
        }

        if(!mThread.isAlive()){
            mThread.start();
        }

    }

    /**
     * {@link Thread} context to loop over and pass the tasks
     */
    public class WordBookThread extends Thread{

        @Override
        public void run() {
            super.run();

            // The loop exits as soon as the queue is empty, so the worker ends when there is no
            // more work.
            while (true){
                while (mTaskQueue.size() > 0){
                    try{
                        Runnable task = mTaskQueue.take();
                        if(task != null) task.run();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                synchronized (OperationTaskThread.this){
                    if (mTaskQueue.size() == 0){
                        // Cleared so a later addTask creates a fresh worker.
                        mThread = null;
                        return;
                    }
                }
            }
        }
    }

}
