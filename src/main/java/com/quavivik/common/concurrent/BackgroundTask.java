/*
 * Holds one input value in mInput and defines the two hooks the runners call: onDoInBackground on
 * a worker thread, then onPostExecuteForeground with its result on the main thread; the work*
 * methods only forward to them.
 */
package com.quavivik.common.concurrent;

/**
 * 异步任务模型
 * <p>1.设置输入参数</p>
 * <p>2.实现前后台回调方法</p>
 * @param <Input> 任务输入类型
 * @param <Output> 任务输出类型
 */
public abstract class BackgroundTask<Input, Output> {

    public Input mInput;

    public BackgroundTask(Input pInput) {
        mInput = pInput;
    }

    protected abstract Output onDoInBackground(Input pInput);

    protected abstract void onPostExecuteForeground(Output output);

    public Output workInBackground(Input pInput) {
        return onDoInBackground(pInput);
    }

    public void workInForeground(Output output) {
        onPostExecuteForeground(output);
    }
}
