/*
 * Receives the int outcome of a word sync, one code per call.
 */
package com.quavivik.wordbook.agent.callback;

public interface ISyncWordCallback {

    void syncWordCallback(int code);
}
