package com.quavivik.restvolley;

/**
 * A unit of work for TaskScheduler: doInBackground on a worker thread, then onPostExecute on the
 * main thread.
 */
public abstract class Task<Input, Output> {
    protected Input mInput;

    public Task(Input input) {
        mInput = input;
    }

    protected abstract Output doInBackground(Input input);

    protected void onPostExecute(Output output) {
    }
}
