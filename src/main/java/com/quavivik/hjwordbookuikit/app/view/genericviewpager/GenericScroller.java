/*
 * Makes every ViewPager page scroll last one configurable duration, 600 ms by default: both
 * startScroll overloads discard the duration passed in, and initViewPagerScroll installs this
 * scroller into the pager's private mScroller field by reflection.
 */
package com.quavivik.hjwordbookuikit.app.view.genericviewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class GenericScroller extends Scroller {

	private static final int DEFAULT_SCROLL_DURATION = 600;

	private int mScrollDuration = DEFAULT_SCROLL_DURATION;

	public GenericScroller(Context context) {
		super(context);
	}

	public GenericScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	public void setScrollDuration(int scrollDuration) {
		mScrollDuration = scrollDuration;
	}

	/**
	 * Call once per pager before it scrolls; if the field lookup or assignment fails, the error is
	 * logged and the pager keeps its own scroller.
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field _mScroller = ViewPager.class.getDeclaredField("mScroller");
			_mScroller.setAccessible(true);
			_mScroller.set(viewPager, this);
		} catch (Exception e) {
			Log.e("", "initViewPagerScroll : " + e.getMessage(), e);
		}
	}
}
