/*
 * Scales ViewPager pages by their offset from the centre: the centred page is full size and pages
 * shrink linearly toward MIN_SCALE as they slide one page width away, staying at MIN_SCALE beyond
 * that.
 */
package com.quavivik.dict.ui.animation;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class HotWordTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewCompat.setScaleX(page, MIN_SCALE);
            ViewCompat.setScaleY(page, MIN_SCALE);

        } else if (position <= 1) { // [-1,1]
            if (position < 0) {//[-1,0)
                // Position is negative here, so the scale falls below 1; at -0.5 it is 1 + 0.1 ×
                // -0.5 = 0.95, and at -1 it reaches 0.9, matching the off-screen scale without a
                // jump.
                float scaleXY = 1 + (1 - MIN_SCALE) * position;
                ViewCompat.setScaleX(page, scaleXY);
                ViewCompat.setScaleY(page, scaleXY);
            } else {//[0,1]
                // Mirror of the left side; at 0.5 the scale is 1 - 0.1 × 0.5 = 0.95, and at 1 it
                // is 0.9.
                float scaleXY = 1 - (1 - MIN_SCALE) * position;
                ViewCompat.setScaleX(page, scaleXY);
                ViewCompat.setScaleY(page, scaleXY);
            }



        } else if (position > 1) { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewCompat.setScaleX(page, MIN_SCALE);
            ViewCompat.setScaleY(page, MIN_SCALE);
        }
    }
}
