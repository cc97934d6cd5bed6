package com.quavivik.hjwordbookuikit.view.swipelayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Row layout that can be swiped open; swiping as a whole and swiping to the left are switched on
 * and off separately.
 */
public class SwipeLayout extends FrameLayout {

    private boolean mSwipeEnabled = true;
    private boolean mLeftSwipeEnabled = true;

    public SwipeLayout(Context context) {
        super(context);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }
}
