package com.quavivik.restvolley;

/** The pool's task model under the name some callers import. */
public abstract class BackgroundTask<Input, Output> extends com.quavivik.common.concurrent.BackgroundTask<Input, Output> {
    public BackgroundTask(Input input) {
        super(input);
    }
}
