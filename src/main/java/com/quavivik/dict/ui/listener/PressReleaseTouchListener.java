/*
 * Turns throttled touch events into paired press and release calls. ACTION_DOWN calls pressed;
 * ACTION_UP, ACTION_CANCEL or a pointer outside the view's bounds calls release at most once per
 * press, tracked by down. Each of these ends also clears the shared throttle flag through cancel.
 * touch always returns false, and onTouch in the parent passes that value back.
 */
package com.quavivik.dict.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressReleaseTouchListener extends ThrottledTouchListener {

    private boolean down;

    @Override
    protected boolean touch(View v, MotionEvent e) {
        int a = e.getAction();
        if (a == MotionEvent.ACTION_DOWN) {
            down = true;
            pressed();
        }
        if ((a == MotionEvent.ACTION_UP) || (a == MotionEvent.ACTION_CANCEL)) {
            cancel();
            releaseOnce();
        }

        float x = e.getX();
        float y = e.getY();
        // The bounds are inclusive: with width 100, x of -1 or 101 ends the press and x of 100
        // does not.
        if ((x < 0) || (x > v.getWidth())) {
            cancel();
            releaseOnce();
        }
        if ((y < 0) || (y > v.getHeight())) {
            cancel();
            releaseOnce();
        }
        return false;
    }

    private void releaseOnce() {
        if (down) {
            down = false;
            release();
        }
    }

    protected abstract void pressed();

    protected abstract void release();

}
