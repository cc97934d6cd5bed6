/*
 * Owns one dedicated HandlerThread and a Handler on its Looper, so posted Runnables and sent
 * Messages run one after another on that thread in queue order. The constructor starts the thread,
 * waits for its Looper through getLooper, and only then builds the Handler. The public methods
 * pass straight through to that Handler and drop its boolean results. Subclasses receive messages
 * by overriding onHandleMessage and can prepare per-thread state in onLooperReady. After quit the
 * loop ends and this instance has no way to restart it.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class WorkThreadHandler {

    private static final String DEFAULT_THREAD_NAME = "work_thread_handler_default";

    private HandlerThread handlerThread;
    private Handler handler;

    public WorkThreadHandler() {
        this(DEFAULT_THREAD_NAME);
    }

    public WorkThreadHandler(String pThreadName) {
        // A null or empty name falls back to DEFAULT_THREAD_NAME.
        handlerThread = new HandlerThread(TextUtils.isEmpty(pThreadName) ? DEFAULT_THREAD_NAME : pThreadName) {
            @Override
            protected void onLooperPrepared() {
                // Runs on the new thread just before it starts looping, not on the thread that
                // called the constructor.
                WorkThreadHandler.this.onLooperReady();
            }
        };
        // The thread must be started before getLooper, which blocks until the thread has prepared
        // its Looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only Messages arrive here; posted Runnables are run by the Handler directly. The
                // default onHandleMessage does nothing, so messages are ignored unless a subclass
                // overrides it.
                WorkThreadHandler.this.onHandleMessage(msg);
            }
        };
    }

    public void sendMessageAtTime(Message pMessage, long pUptimeMillis) {
        handler.sendMessageAtTime(pMessage, pUptimeMillis);
    }

    public void sendMessageDelayed(Message pMessage, long pDelayMillis) {
        handler.sendMessageDelayed(pMessage, pDelayMillis);
    }

    /**
     * Once the looper quits, later sends and posts are not queued and pending ones are discarded.
     */
    public void quit() {
        handlerThread.quit();
    }

    /**
     * Handles the message at once on the calling thread, bypassing the worker thread and its
     * queue.
     */
    public void dispatchMessage(Message pMessage) {
        handler.dispatchMessage(pMessage);
    }

    public boolean hasMessages(int pWhat) {
        return handler.hasMessages(pWhat);
    }

    public boolean hasMessages(int pWhat, Object pToken) {
        return handler.hasMessages(pWhat, pToken);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public Message obtainMessage(int pWhat) {
        return handler.obtainMessage(pWhat);
    }

    public Message obtainMessage(int pWhat, int pArg1, int pArg2) {
        return handler.obtainMessage(pWhat, pArg1, pArg2);
    }

    public Message obtainMessage(int pWhat, int pArg1, int pArg2, Object pObj) {
        return handler.obtainMessage(pWhat, pArg1, pArg2, pObj);
    }

    public Message obtainMessage(int pWhat, Object pObj) {
        return handler.obtainMessage(pWhat, pObj);
    }

    protected void onHandleMessage(Message msg) {
    }

    protected void onLooperReady() {
    }

    public void post(Runnable pRunnable) {
        handler.post(pRunnable);
    }

    public void postAtFrontOfQueue(Runnable pRunnable) {
        handler.postAtFrontOfQueue(pRunnable);
    }

    public void postAtTime(Runnable pRunnable, long pUptimeMillis) {
        handler.postAtTime(pRunnable, pUptimeMillis);
    }

    public void postAtTimeWithToken(Runnable pRunnable, Object pToken, long pUptimeMillis) {
        handler.postAtTime(pRunnable, pToken, pUptimeMillis);
    }

    public void postDelayed(Runnable pRunnable, long pDelayMillis) {
        handler.postDelayed(pRunnable, pDelayMillis);
    }

    /**
     * A null token removes every pending callback and message.
     */
    public void removeCallbacksAndMessages(Object pToken) {
        handler.removeCallbacksAndMessages(pToken);
    }

    public void removeCallbacks(Runnable pRunnable) {
        handler.removeCallbacks(pRunnable);
    }

    public void removeCallbacksWithToken(Runnable pRunnable, Object pToken) {
        handler.removeCallbacks(pRunnable, pToken);
    }

    public void removeMessages(int pWhat) {
        handler.removeMessages(pWhat);
    }

    public void removeMessagesWithToken(int pWhat, Object pToken) {
        handler.removeMessages(pWhat, pToken);
    }

    public void sendEmptyMessage(int pWhat) {
        handler.sendEmptyMessage(pWhat);
    }

    public void sendEmptyMessageAtTime(int pWhat, long pUptimeMillis) {
        handler.sendEmptyMessageAtTime(pWhat, pUptimeMillis);
    }

    public void sendEmptyMessageDelayed(int pWhat, long pDelayMillis) {
        handler.sendEmptyMessageDelayed(pWhat, pDelayMillis);
    }

    public void sendMessage(Message pMessage) {
        handler.sendMessage(pMessage);
    }

    public void sendMessageAtFrontOfQueue(Message pMessage) {
        handler.sendMessageAtFrontOfQueue(pMessage);
    }
}
