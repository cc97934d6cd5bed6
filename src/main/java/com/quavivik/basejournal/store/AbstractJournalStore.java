/*
 * Stores captured records through a subclass's doStore and reports each outcome. As a
 * CaptureListener it receives the records a CaptureHandler captures. store hands each record to a
 * pool task that holds the busy counter until the result listener has been told. An
 * AbstractJournalUpload, acting as that listener, can then start uploading from onStored.
 */
package com.quavivik.basejournal.store;

import com.quavivik.basejournal.JournalTaskHandler;
import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.basejournal.task.TaskUtils;
import com.quavivik.common.concurrent.BackgroundTask;

import java.io.Serializable;

/**
 * 日志数据存储抽象类
 * 泛型 DATA 记录类实现了Serializable接口
 */
public abstract class AbstractJournalStore<DATA extends Serializable> extends JournalTaskHandler implements CaptureHandler.CaptureListener<DATA> {

    private JournalStorage storage;
    private StoreResultListener listener;

    /**
     * @param counter  繁忙计数器，日志存储任务完成后才继续执行
     * @param storage  日志存储
     * @param listener 日志存储完毕回调
     */
    public AbstractJournalStore(BusyCounter counter, JournalStorage storage, StoreResultListener listener) {
        super(counter);
        this.storage = storage;
        this.listener = listener;
    }

    /**
     * 子类需实现此方法执行存储日志工作
     *
     * @param data    待存储的数据
     * @param storage 存储目标
     * @return 存储成功，返回true; 反之亦然
     */
    protected abstract boolean doStore(DATA data, JournalStorage storage);

    /**
     * {@link CaptureHandler.CaptureListener}回调实现，在回调里存储日志
     *
     * @param data 待采集日志数据
     */
    @Override
    public void onCaptured(DATA data) {
        store(data);
    }

    /**
     * @return 日志存储
     */
    public JournalStorage getStorage() {
        return this.storage;
    }

    /**
     * 执行日志存储，存储完毕后执行回调
     *
     * @param data: 待存储的数据
     */
    public void store(final DATA data) {
        // Null records, such as a missing Intent extra, are dropped without touching the counter
        // or the listener.
        if (data != null) {
            // runWithResult raises the counter from getTaskQueue() now and releases it after
            // onPostExecuteForeground, so the store stays busy across both steps.
            TaskUtils.runWithResult(getTaskQueue(), new BackgroundTask<DATA, Boolean>(data) {
                @Override
                protected Boolean onDoInBackground(DATA input) {
                    // Uses the captured data, the same object passed to the BackgroundTask
                    // constructor, rather than the input parameter.
                    return doStore(data, storage);
                }

                @Override
                protected void onPostExecuteForeground(Boolean result) {
                    if (listener != null) {
                        // doStore's boolean becomes the success flag handed to the listener.
                        listener.onStored(data, result);
                    }
                }
            });
        }
    }

    /**
     * 日志存储完毕的回调
     *
     * @param <T> 日志数据
     */
    public interface StoreResultListener<T extends Serializable> {
        void onStored(T data, boolean success);
    }
}
