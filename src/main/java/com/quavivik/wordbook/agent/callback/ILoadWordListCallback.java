/*
 * Receives a loaded result of type T, together with its page number and an int code.
 */
package com.quavivik.wordbook.agent.callback;

public interface ILoadWordListCallback<T> {

    void loadCallback(T model, int page, int code);
}
