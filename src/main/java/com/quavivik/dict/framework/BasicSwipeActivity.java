package com.quavivik.dict.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavivik.dict.R;

/**
 * A BasicActivity that closes when swiped to the right from its left edge, sliding out the way the
 * detail screens' back button leaves.
 */
public abstract class BasicSwipeActivity extends BasicActivity {

    private GestureDetector swipeDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector == null) {
            final float edge = 24 * getResources().getDisplayMetrics().density;
            swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                    if (down == null || down.getX() > edge || velocityX <= Math.abs(velocityY)
                            || up.getX() - down.getX() < 3 * edge) {
                        return false;
                    }
                    finish();
                    overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
                    return true;
                }
            });
        }
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
