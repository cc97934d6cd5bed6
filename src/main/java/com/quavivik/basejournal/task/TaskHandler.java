/*
 * Wraps an Android Handler so that each send, post or dispatch raises a busy counter before the
 * work is queued. The counter drops after onHandleMessage runs, after a posted runnable runs, when
 * a supplied callback consumes a message, or when removeCallback takes a runnable off the queue. A
 * list of queued runnable wrappers, guarded by its own lock, lets removeCallback find and uncount
 * runnables that have not yet run. Subclasses override onHandleMessage to do the work on the
 * looper's thread.
 */
package com.quavivik.basejournal.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 日志Task Handler
 * 处理消息、{@link Runnable}
 * {@link Handler} 的拓展
 */
public class TaskHandler {
    private Handler handler;
    private BusyCounter counter;
    /**
     * The wrappers queued and not yet run, so removeCallback can find those of a runnable.
     */
    private final List<CountedRunnable> queued = new ArrayList<>();

    public TaskHandler(BusyCounter counter) {
        this(counter, null, null);
    }

    public TaskHandler(BusyCounter counter, Handler.Callback callback) {
        this(counter, null, callback);
    }

    public TaskHandler(BusyCounter counter, Looper looper) {
        this(counter, looper, null);
    }

    public TaskHandler(BusyCounter counter, Looper looper, Handler.Callback callback) {
        this.counter = counter;
        // A callback that returns true consumes the message before handleMessage, so the release
        // that runMessage would make is made here.
        Handler.Callback countedCallback = callback == null ? null : new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean consumed = callback.handleMessage(msg);
                // A false return falls through to handleMessage, whose runMessage releases
                // instead, so each message is released once either way.
                if (consumed) {
                    TaskHandler.this.counter.release();
                }
                return consumed;
            }
        };
        if (looper != null) {
            handler = new Handler(looper, countedCallback) {
                @Override
                public void handleMessage(Message msg) {
                    runMessage(msg);
                }
            };
        } else {
            // Without a looper, the Handler binds to the looper of the thread that creates this
            // object.
            handler = new Handler(countedCallback) {
                @Override
                public void handleMessage(Message msg) {
                    runMessage(msg);
                }
            };
        }
        // The handlers are built before this check, but the callbacks read the counter field when
        // they run, so they see the replacement.
        if (this.counter == null) {
            this.counter = new BusyCounter();
        }
    }

    /**
     * Runs on the looper's thread; the release balances the acquire made when the message was sent
     * or dispatched.
     */
    private void runMessage(Message msg) {
        onHandleMessage(msg);

        counter.release();
    }

    /**
     * 延时执行Message
     *
     * @param msg:         将执行的Message
     * @param delayMillis: 延时时长，单位毫秒
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        // With a delay, the count stays raised for the whole wait, so a watcher waiting for 0 sees
        // busy until the message runs.
        counter.acquire();
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 退出Looper
     */
    public void quit() {
        // Stops the looper given to the constructor, or, when none was given, the looper of the
        // thread that built the handler.
        handler.getLooper().quit();
    }

    /**
     * 处理{@link Message}发送的消息
     *
     * @param msg: 实际需要执行的Message
     */
    public void dispatchMessage(Message msg) {
        // Runs the message at once on the calling thread instead of queuing it; runMessage
        // releases the count raised here.
        counter.acquire();
        handler.dispatchMessage(msg);
    }

    //------------ handler ------------------------

    public boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public boolean hasMessageWithObject(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public Message obtainMessage() {
        // A message obtained here is counted only when it is passed to one of the send methods.
        return handler.obtainMessage();
    }

    public Message obtainMessageWithWhat(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessageWithArgsAndObject(int what, int arg1, int arg2, Object object) {
        return handler.obtainMessage(what, arg1, arg2, object);
    }

    public Message obtainMessageWithObject(int what, Object object) {
        return handler.obtainMessage(what, object);
    }

    /**
     * 可由子类实现
     *
     * @param message:要处理的Message
     */
    protected void onHandleMessage(Message message) {
    }

    //----------- runnable -------------------------

    /**
     * Runs the posted runnable and then releases the count raised when it was posted; a wrapper
     * that removeCallback took off the queue first does neither.
     */
    private class CountedRunnable implements Runnable {
        private final Runnable runnable;

        /**
         * Each wrapper registers itself on creation, so it is already in the list before the
         * Handler can run it.
         */
        CountedRunnable(Runnable runnable) {
            this.runnable = runnable;
            synchronized (queued) {
                queued.add(this);
            }
        }

        @Override
        public void run() {
            synchronized (queued) {
                // Removal under the lock settles the race with removeCallback: whichever side
                // removes the wrapper first owns its release, so the count drops exactly once.
                if (!queued.remove(this)) {
                    return;
                }
            }
            runnable.run();
            counter.release();
        }
    }

    public void post(final Runnable runnable) {
        // Raising the count before posting keeps it nonzero while the runnable waits in the queue.
        counter.acquire();
        handler.post(new CountedRunnable(runnable));
    }

    public void postAtFrontOfQueue(final Runnable runnable) {
        counter.acquire();
        handler.postAtFrontOfQueue(new CountedRunnable(runnable));
    }

    public void postAtTime(final Runnable runnable, long uptimeMillis) {
        counter.acquire();
        handler.postAtTime(new CountedRunnable(runnable), uptimeMillis);
    }

    public void postAtTimeWithToken(final Runnable runnable, Object token, long uptimeMillis) {
        counter.acquire();
        handler.postAtTime(new CountedRunnable(runnable), token, uptimeMillis);
    }

    public void postDelayed(final Runnable runnable, long delayMillis) {
        counter.acquire();
        handler.postDelayed(new CountedRunnable(runnable), delayMillis);
    }

    public void removeCallback(Runnable runnable) {
        synchronized (queued) {
            // Matches by identity and removes every pending wrapper of that runnable, releasing
            // once per wrapper; for example, posting r twice raises the count by 2 and
            // removeCallback(r) lowers it by 2.
            for (Iterator<CountedRunnable> it = queued.iterator(); it.hasNext(); ) {
                CountedRunnable wrapper = it.next();
                if (wrapper.runnable == runnable) {
                    it.remove();
                    handler.removeCallbacks(wrapper);
                    counter.release();
                }
            }
        }
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
        counter.release();
    }

    public void sendEmptyMessage(int what) {
        counter.acquire();
        handler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageAtTime(int what, long uptimeMillis) {
        counter.acquire();
        handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        counter.acquire();
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(Message msg) {
        counter.acquire();
        handler.sendMessage(msg);
    }

    public void sendMessageAtFrontOfQueue(Message msg) {
        counter.acquire();
        handler.sendMessageAtFrontOfQueue(msg);
    }

    public void sendMessageAtTime(Message msg, long uptimeMillis) {
        counter.acquire();
        handler.sendMessageAtTime(msg, uptimeMillis);
    }
}
