/*
 * Detects two hidden gestures in a fixed band near the top of a view, with x between 350 and 750
 * and y between 0 and 100: a run of quick taps and a long press. Tap counting keeps its count and
 * last time in static one-element arrays, so every caller shares one sequence. The long press
 * keeps its timer inside each view's own listener.
 */
package com.quavivik.browser.util;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.common.util.Logger;

public class ClickGestureUtils {

    static final int [] clickCounter = new int[1];
    static final long[] lastClickTime = new long[1];
    static {
        lastClickTime[0] = 0;
    }

    public static void handleClickSequence(MotionEvent event, int maxCount, ClickCallback callback) {
        Logger.info("rkk-touch"+event.getX()+event.getY());
        // Touches outside the band are ignored and leave the sequence state untouched. Inside the
        // band, only ACTION_UP counts as a tap.
        if (event.getY() > 0 && event.getY() < 100 &&  event.getX() > 350 && event.getX() < 750) {
            if (event.getAction() != MotionEvent.ACTION_UP){
                return;
            }
            Logger.info("KKKkk-touch"+event.getX()+event.getY());
            final long groo = 500;
            // A gap over 500 ms starts a new sequence at count 1. Example with maxCount 3: taps at
            // 1000, 1300 and 1600 ms count 1, 2 and 3, and the third fires the callback and resets
            // both holders. A tap at 1600 after one at 1000 would instead restart at 1.
            if(System.currentTimeMillis()-lastClickTime[0]>groo){
                Logger.debug("KKK sys time: "+ System.currentTimeMillis()+ " pre time "+lastClickTime[0] );
                lastClickTime[0] = 0;
                clickCounter[0] = 0;
                lastClickTime[0] = System.currentTimeMillis();
                clickCounter[0]++;
                Logger.debug("KKK -time out of "+groo+"ms");

            }else {

                Logger.debug("KKK -time in "+groo+"ms ");
                if(lastClickTime[0] > 0){
                    clickCounter[0]++;
                    Logger.debug("KKK clickCount " + clickCounter[0]);
                    lastClickTime[0] = System.currentTimeMillis();
                    // The count is compared with maxCount only on taps inside the window. Both
                    // holders go back to zero whether or not a callback was given.
                    if(clickCounter[0] == maxCount){
                        if(callback!=null) {
                            callback.onTriggered();
                            Logger.info("rkk-touch complete");
                        }
                        lastClickTime[0] = 0;
                        clickCounter[0] = 0;
                    }
                }else{
                    Logger.debug("KKK -previousTimes < 0 ");
                    lastClickTime[0] = 0;
                    clickCounter[0] = 0;
                }
            }
        }
    }

    public static void setLongPressListener(View view,int pressSeconds,ClickCallback callback){

        view.setOnTouchListener(new View.OnTouchListener() {

            private CountDownTimer timer;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting or cancelling anywhere, even outside the band, stops a pending timer, so
                // the callback needs an unbroken press.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (event.getY() > 0 && event.getY() < 100 &&  event.getX() > 350 && event.getX() < 750) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }

                        // Ticks are ignored; only onFinish fires the callback, on the thread that
                        // created the timer.
                        timer = new CountDownTimer(pressSeconds * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                if(callback != null){
                                    callback.onTriggered();
                                }
                            }
                        };
                        timer.start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }

                // Returning false leaves the event for the view's own handling.
                return false;
            }
        });
    }


    public interface ClickCallback {

        void onTriggered();

    }
}
