package com.quavivik.share;

import android.view.MotionEvent;

/**
 * Tells a horizontal swipe from the touches it is given: a press and release that moved farther
 * sideways than up or down, and at least SWIPE_DISTANCE pixels, is a swipe left or right.
 */
public class OnSwipeTouchListener {
    static final int SWIPE_DISTANCE = 100;

    private float downX;
    private float downY;

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) >= SWIPE_DISTANCE) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
