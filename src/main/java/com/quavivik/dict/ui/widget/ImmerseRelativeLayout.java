/*
 * Keeps the left, top and right system-window insets out of the layout's own fitting, so content
 * can run under the status bar while the bottom inset is still applied. The older fitSystemWindows
 * path and the newer onApplyWindowInsets path each record those three sides in the insets array,
 * zero them and pass the rest to RelativeLayout.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * 沉浸式RelativeLayout
 */

public class ImmerseRelativeLayout extends RelativeLayout {

    /**
     * The last left, top and right insets seen, at indexes 0, 1 and 2.
     */
    private int[] insets = new int[4];

    public ImmerseRelativeLayout(Context context) {
        super(context);
    }

    public ImmerseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmerseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Zeroes the three sides in the Rect passed in before the default handling runs, so only
        // the bottom one is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Hands RelativeLayout a copy that keeps only the bottom inset, and returns whatever the
        // default handling gives back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.getSystemWindowInsetLeft();
            Log.e("mInsets[0]", "" + this.insets[0]);
            this.insets[1] = insets.getSystemWindowInsetTop();
            Log.e("mInsets[1]", "" + this.insets[1]);
            this.insets[2] = insets.getSystemWindowInsetRight();
            Log.e("mInsets[2]", "" + this.insets[2]);

            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets
                    .getSystemWindowInsetBottom()));
        }
        return insets;
    }

}
