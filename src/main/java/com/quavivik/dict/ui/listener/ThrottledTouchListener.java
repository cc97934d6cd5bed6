/*
 * Allows one touch gesture at a time, across all instances, to reach touch. On ACTION_DOWN the
 * instance takes a static flag under the class lock and records that it holds it in mCanExecute. A
 * down that arrives while another instance holds the flag is consumed and never reaches touch
 * until that instance's next down. The holder clears the flag on up or cancel, and the static
 * cancel() clears it from anywhere. onTouch is final, so subclasses cannot bypass the gate.
 */
package com.quavivik.dict.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class ThrottledTouchListener implements View.OnTouchListener {

    /**
     * Process-wide flag shared by every subclass instance; it is read and written only while
     * holding the class lock.
     */
    private static boolean sIsBeingExecuted;

    /**
     * Per instance: true only for the gesture whose down took the flag. It stays true after up, so
     * touch still sees the up event, and it changes only at the next down.
     */
    private boolean mCanExecute = false;

    public static void cancel() {
        synchronized (ThrottledTouchListener.class) {
            sIsBeingExecuted = false;
        }
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            synchronized (ThrottledTouchListener.class) {
                // A blocked down clears this instance's permission and consumes the event.
                if (sIsBeingExecuted) {
                    mCanExecute = false;
                    return true;
                }
                sIsBeingExecuted = true;
                mCanExecute = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            synchronized (ThrottledTouchListener.class) {
                if (mCanExecute) {
                    // Only the instance that took the flag releases it on ACTION_UP or ACTION_CANCEL.
                    sIsBeingExecuted = false;
                }
            }
        }

        // The event reaches touch only if this instance owns the current gesture; all other events
        // are consumed.
        synchronized (ThrottledTouchListener.class) {
            if (mCanExecute) {
                return touch(v, ev);
            } else {
                return true;
            }
        }
    }


    protected abstract boolean touch(View v, MotionEvent event);
}
