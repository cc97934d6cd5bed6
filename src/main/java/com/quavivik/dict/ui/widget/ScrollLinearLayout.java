/*
 * A LinearLayout whose content can be animated horizontally through a ViewPagerScroller set to 400
 * ms. smoothScrollTo starts the scroller from the current scrollX and invalidates, and each later
 * computeScroll applies the scroller's current x and asks for another frame until the scroller
 * reports it has finished. For example, at scrollX 200, smoothScrollTo(0) starts a move of -200.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ScrollLinearLayout extends LinearLayout {
    private ViewPagerScroller scroller ;
    private boolean scrollEnabled = true ;

    public ScrollLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context) ;
    }

    private void initScroller(Context context) {
        scroller = new ViewPagerScroller(context);
        scroller.setDuration(400);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    // Smoothly scrolls horizontally to the given x offset
    public void smoothScrollTo(int scrollTo) {
        int sX = getScrollX();
        scroller.startScroll(sX, 0, scrollTo - sX, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asking for another frame keeps computeScroll running until computeScrollOffset
            // returns false.
            postInvalidate();
        }
    }

    /**
     * The flag is only stored here and returned by isScrollEnabled; neither smoothScrollTo nor
     * computeScroll checks it.
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
