/*
 * Takes a log record out of an Intent and processes it on this handler's own background thread.
 * enqueueIntent wraps the Intent and its extra key in a message for an internal TaskHandler, which
 * raises the busy counter, the same one given to the superclass. On the "journalHandler" thread
 * the extra is read and passed first to onHandleData and then to the listener. The counter is
 * released after both return. An AbstractJournalStore can serve as the listener, so a captured
 * record flows on to storage.
 */
package com.quavivik.basejournal.capture;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import com.quavivik.basejournal.JournalTaskHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.basejournal.task.TaskHandler;

import java.io.Serializable;

/**
 * 日志采集类，可以获取从Intent中获取数据并记录日志
 * 泛型 DATA 记录类实现了Serializable接口
 */
public abstract class CaptureHandler<DATA extends Serializable> extends JournalTaskHandler {
    private static final String TAG = "quavivik:BaseJournalCaptureHandler";
    private volatile TaskHandler handler;
    private CaptureListener listener;

    /**
     * @param counter  繁忙计数器，可控制采集何时执行完毕
     * @param listener 日志采集完毕时的回调
     */
    public CaptureHandler(BusyCounter counter, CaptureListener listener) {
        super(counter);

        // Each instance starts its own HandlerThread, and quit() ends that thread's looper.
        HandlerThread thread = new HandlerThread("journalHandler");
        thread.start();

        handler = new TaskHandler(counter, thread.getLooper()) {
            @Override
            protected void onHandleMessage(Message msg) {
                IntentMessage intentMessage = (IntentMessage) msg.obj;
                // Reads the extra by the stored key; a missing extra reaches both onHandleData and
                // the listener as null.
                Serializable serializable = intentMessage.intent.getSerializableExtra(intentMessage.extraKey);
                onHandleData((DATA) serializable);

                if (CaptureHandler.this.listener != null) {
                    CaptureHandler.this.listener.onCaptured(serializable);
                }
            }
        };
        this.listener = listener;
    }

    /**
     * 子类需实现这个方法来执行日志采集工作
     *
     * @param data: 待采集日志数据
     */
    protected abstract void onHandleData(DATA data);

    /**
     * 将需要采集的数据封装成Message入队，等待{@link #onHandleData(Serializable)}调用
     *
     * @param taskId    任务ID，实现类自定义传递并区分
     * @param intent    携带了日志数据的Intent
     * @param extraName 对应日志数据的key
     */
    public void enqueueIntent(int taskId, Intent intent, String extraName) {
        Message msg = handler.obtainMessage();
        // taskId travels in arg1, while the handler above reads only obj.
        msg.arg1 = taskId;
        msg.obj = new IntentMessage(intent, extraName);

        handler.sendMessage(msg);
    }

    /**
     * 释放占用的资源
     */
    public void quit() {
        handler.quit();
    }

    private class IntentMessage {
        Intent intent;
        String extraKey; // intent extra key

        IntentMessage(Intent intent, String extraKey) {
            this.intent = intent;
            this.extraKey = extraKey;
        }
    }

    /**
     * 日志采集完毕的监听回调
     *
     * @param <T> 采集的数据
     */
    public interface CaptureListener<T extends Serializable> {
        void onCaptured(T data);
    }
}
