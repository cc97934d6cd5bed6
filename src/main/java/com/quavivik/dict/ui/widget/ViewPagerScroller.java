/*
 * A Scroller that gives each scroll the same duration, 600 ms unless setDuration changes it, by
 * ignoring any duration a caller passes. attachToViewPager swaps it in for ViewPager's own
 * scroller through reflection; if that fails, the error is logged and the pager keeps its original
 * scroller.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Scroller that forces a fixed duration on every scroll.
 */
public class ViewPagerScroller extends Scroller {
    private int duration;
    private static final int DEFAULT_DURATION = 600;

    public ViewPagerScroller(Context context) {
        super(context);
        duration = DEFAULT_DURATION;
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        duration = DEFAULT_DURATION;
    }

    public void attachToViewPager(ViewPager viewPager) {
        try {
            // replace the pager's private scroller so page changes use this duration
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            Log.e("", "initViewPagerScroll : " + e.getMessage(), e);
        }
    }

    /**
     * Affects scrolls started after this call; a scroll already running keeps the duration it
     * started with.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
