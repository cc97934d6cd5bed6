package com.quavivik.restvolley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <I, O> void execute(final Task<I, O> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final O output = task.doInBackground(task.mInput);
                ThreadHelper.postToMain(null, new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(output);
                    }
                });
            }
        });
    }
}
