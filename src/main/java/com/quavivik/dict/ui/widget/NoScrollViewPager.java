/*
 * ViewPager whose swiping and key paging can be switched off with setScrollble; while off, touch
 * and key events are refused by returning false, yet setCurrentItem still changes the page.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭滑动的viewpager
 */
public class NoScrollViewPager extends ViewPager {
    private boolean mScrollable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super leaves every event to the children and stops page
        // drags.
        if (!mScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Page changes through this overload are never animated; the two-argument version keeps
        // the caller's choice.
        super.setCurrentItem(item, false);
    }

    public void setScrollble(boolean isscrollble) {
        mScrollable = isscrollble;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (!mScrollable) {
            return false;
        }
        return super.executeKeyEvent(event);
    }
}
