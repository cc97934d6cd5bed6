package com.quavivik.hjwordbookuikit.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll offset of a list, for showing a quick-return view once the list has scrolled far.
 */
public class QuickReturnUtils {

    /**
     * Pixels scrolled from the list's top, taking the rows above the first visible one as tall as
     * it is.
     */
    public static int getScrollY(AbsListView listView) {
        View first = listView.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return listView.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }
}
