/*
 * Last stage of the capture, store and upload chain: as the StoreResultListener of an
 * AbstractJournalStore, it runs doUpload on the configured target after each store. Subclasses
 * report outcomes through notifySuccess and notifyFailure, which forward to the result listener
 * when one was given.
 */
package com.quavivik.basejournal.upload;

import com.quavivik.basejournal.JournalTaskHandler;
import com.quavivik.basejournal.store.AbstractJournalStore;
import com.quavivik.basejournal.task.BusyCounter;

import java.io.Serializable;

/**
 * 日志上传
 *
 * @param <DATA> 日志数据
 */
public abstract class AbstractJournalUpload<DATA extends Serializable> extends JournalTaskHandler implements AbstractJournalStore.StoreResultListener<DATA> {
    private UploadTarget target;
    private UploadResultListener resultListener;

    public AbstractJournalUpload(BusyCounter counter, UploadTarget target, UploadResultListener resultListener) {
        super(counter);
        this.target = target;
        this.resultListener = resultListener;
    }

    /**
     * 日志上传实现，由子类实现
     *
     * @param target 上传目标
     */
    protected abstract void doUpload(UploadTarget target);

    public UploadTarget getTarget() {
        return this.target;
    }

    /**
     * {@link AbstractJournalStore.StoreResultListener#onStored(Serializable, boolean)}
     */
    @Override
    public void onStored(DATA data, boolean b) {
        // Uploads after every store, whether it succeeded or failed; the stored record is not
        // passed on, so doUpload works from the target alone.
        upload();
    }

    protected <T extends Serializable, R> void notifySuccess(int taskId, T data, R upload) {
        // The listener is a raw type, so any data and result types pass through unchecked; a null
        // listener drops the report.
        if (resultListener != null) {
            resultListener.onSuccess(taskId, data, upload);
        }
    }

    protected <T extends Serializable, R> void notifyFailure(int taskId, T data, R upload) {
        if (resultListener != null) {
            resultListener.onFailure(taskId, data, upload);
        }
    }

    /**
     * 执行上传
     */
    public void upload() {
        doUpload(target);
    }

    /**
     * 上传完成的回调
     *
     * @param <T>      实现Serializable的日志
     * @param <RESULT> 上传结果
     */
    public interface UploadResultListener<T extends Serializable, RESULT> {
        void onSuccess(int taskId, T data, RESULT result);

        void onFailure(int taskId, T data, RESULT result);
    }
}
