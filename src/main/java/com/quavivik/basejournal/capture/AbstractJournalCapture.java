package com.quavivik.basejournal.capture;

import android.content.Context;
import android.os.Message;

import com.quavivik.common.concurrent.WorkThreadHandler;

import java.io.Serializable;

/**
 * 日志记录抽象类
 * <p>
 * 负责日志记录，使用{@link WorkThreadHandler}进行记录
 * DATA为每条记录的数据，EXT为记录附加信息
 * 实现类需要实现这个方法
 * { {@link #onCapture(Context, Serializable, Object[])} }
 *
 * @param <DATA>: 记录数据
 * @param <EXT>:  附加信息
 */
public abstract class AbstractJournalCapture<DATA extends Serializable, EXT> {

    /**
     * Created on the first enqueue call and reused for every later request.
     */
    private WorkThreadHandler worker;

    /**
     * 记录实现
     *
     * @param context: context
     * @param data:    记录的数据
     * @param ext:     记录的附加信息
     */
    protected abstract void onCapture(Context context, DATA data, EXT... ext);

    /**
     * 此次记录放入{@link WorkThreadHandler}的队列中，等待被调用
     *
     * @param context: context
     * @param data:    记录的数据
     * @param ext:     记录的附加信息
     */
    protected void enqueue(final Context context, DATA data, EXT... ext) {
        if (worker == null) {
            // The handler keeps the context from the first enqueue call, so onCapture always
            // receives that context, not the one passed on later calls.
            worker = new WorkThreadHandler("journal_capture") {
                @Override
                protected void onHandleMessage(Message msg) {
                    CaptureRequest request = (CaptureRequest) msg.obj;
                    onCapture(context, request.data, request.ext);
                }
            };
        }

        Message message = worker.obtainMessage();
        message.obj = new CaptureRequest(data, ext);
        worker.sendMessage(message);
    }

    /**
     * Holds one request's data and ext array until the worker thread handles it.
     */
    private class CaptureRequest {
        DATA data;
        EXT[] ext;

        CaptureRequest(DATA data, EXT[] ext) {
            this.data = data;
            this.ext = ext;
        }
    }
}
