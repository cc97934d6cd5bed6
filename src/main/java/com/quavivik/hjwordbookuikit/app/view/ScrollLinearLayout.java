/*
 * Slides its content horizontally with an animated scroll. snapToScreen starts a scroller run.
 * computeScroll, called by the framework during redraws, applies the scroller's current x and
 * requests another frame until the run ends.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavivik.hjwordbookuikit.app.view.genericviewpager.GenericScroller;

import androidx.annotation.Nullable;

/**
 * 平滑滑动的ViewGroup，滚动的效果是模拟ViewPager
 * 可用来做左滑事件
 * 
 */
public class ScrollLinearLayout extends LinearLayout {
	private GenericScroller mScroller;

	public ScrollLinearLayout(Context context) {
		this(context, null);
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new GenericScroller(context);
		// Every snap uses this one duration, whatever the distance.
		mScroller.setScrollDuration(400);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * touchSlop is the absolute x to end at: from scrollX 0 with touchSlop 120 the scroller moves
	 * by 120; passing 0 scrolls back to the start.
	 */
	public void snapToScreen(int touchSlop) {
		int scrollX = getScrollX();
		mScroller.startScroll(scrollX, 0, touchSlop - scrollX, 0);
		invalidate();
	}

}
