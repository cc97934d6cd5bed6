package com.quavivik.dict.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressReleaseTouchListener extends ThrottledTouchListener {

    @Override
    protected boolean touch(View v, MotionEvent e) {
        int a = e.getAction();
        if (a == MotionEvent.ACTION_DOWN) {
            pressed();
        }
        if (a == MotionEvent.ACTION_UP) {
            cancel();
            release();
        }

        float x = e.getX();
        float y = e.getY();
        if ((x < 0) || (x > v.getWidth())) {
            cancel();
            release();
        }
        if ((y < 0) || (y > v.getHeight())) {
            cancel();
            release();
        }
        return false;
    }

    protected abstract void pressed();

    protected abstract void release();

}
