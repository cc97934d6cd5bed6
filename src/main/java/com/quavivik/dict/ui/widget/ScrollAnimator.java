/*
 * Drives a frame-by-frame step sequence on the thread whose looper backs the handler, at roughly
 * 16 ms intervals. animateTo fixes the sign of the step from the direction of travel, reports the
 * start, then runs one frame at once. Each frame passes the signed step to the listener and, while
 * the listener asks to continue, reposts itself through the handler with the same runnable as the
 * message object. cancel clears the shared running flag, so the next posted frame returns without
 * doing anything. A listener must be set before animateTo, since every path through it calls the
 * listener.
 */
package com.quavivik.dict.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.quavivik.dict.utils.LogUtils2;

public final class ScrollAnimator {
    private static final int FRAME_DELAY = 16;
    private static final int MSG_STEP = 256;
    /**
     * Used when setStep gets zero or a negative value.
     */
    private static final int DEFAULT_STEP = 7;

    private boolean running = false;
    private int step = DEFAULT_STEP;
    private int startValue, endValue, currentValue;
    private final AnimateHandler handler;
    private OnAnimateListener listener;

    private ScrollAnimator() {
        // Handler() with no looper binds to the looper of the thread that calls create, so every
        // frame runs on that thread.
        handler = new AnimateHandler();
    }

    public static ScrollAnimator create() {
        return new ScrollAnimator();
    }

    public ScrollAnimator setListener(OnAnimateListener onAnimateListener) {
        if (onAnimateListener == null) {
            throw new IllegalArgumentException("onAnimateListener can not be null");
        }
        this.listener = onAnimateListener;
        return this;
    }


    public void setStep(int step) {
        if(step <=0) {
            this.step = DEFAULT_STEP;
        } else {
            this.step = step;
        }
    }
    public void animateTo(int start, int dest) {
        // Drops any frame still queued from an earlier call, so two chains never run at once.
        handler.removeMessages(MSG_STEP);
        running = true;
        startValue = start;
        endValue = dest;
        // currentValue holds a signed step, not a position: with step 7, animateTo(100, 40) gives
        // -7 and animateTo(40, 100) gives 7.
        currentValue = step;
        if (dest > start) {
            currentValue = Math.abs(currentValue);
        } else if (dest < start) {
            currentValue = -Math.abs(currentValue);
        } else {
            // Equal start and dest end at once: onAnimationEnd fires without onAnimationStart or
            // any onStep.
            running = false;
            listener.onAnimationEnd();
            return;
        }
        listener.onAnimationStart();
        AnimateRunnable runnable = new AnimateRunnable();
        runnable.run();
    }

    /**
     * Clears the flag only; a frame already queued still arrives but returns at the running check,
     * and no onAnimationEnd is sent.
     */
    void cancel(){
            running = false;
    }

    private class AnimateRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    if(!running) {
                        return;
                    }
                    prepareStep();
                    listener.onStep(currentValue);
                    if (listener.shouldContinue()) {
                        scheduleNext();
                    } else {
                        cancel();
                        listener.onAnimationEnd();
                    }
                } catch (Throwable e) {
                    LogUtils2.logErrorWithStack("", "", e);
                }
            }

        private void scheduleNext( ) {
           Message msg = handler.obtainMessage();
            msg.what = MSG_STEP;
            msg.obj = this;
            handler.sendMessageDelayed(msg, FRAME_DELAY);
        }

        private void prepareStep() {

        }
    }
    private static final class AnimateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STEP) {
                if (msg.obj != null)
                    ((Runnable) msg.obj).run();
            }
        }
    }

    interface OnAnimateListener {
        void onStep(int value);

        boolean shouldContinue();

        void onAnimationEnd();

        void onAnimationStart();
    }
}
