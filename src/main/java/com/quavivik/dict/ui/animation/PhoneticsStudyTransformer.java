/*
 * Keeps every page at full scale whatever its scroll position, so pages slide without any zoom
 * effect.
 */
package com.quavivik.dict.ui.animation;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class PhoneticsStudyTransformer implements ViewPager.PageTransformer {

    private static final float NORMAL_SCALE = 1 ;
    @Override
    public void transformPage(View page, float position) {

        // Reset on each call so a page reused from another transformer does not keep an older
        // scale.
        ViewCompat.setScaleX(page, NORMAL_SCALE);
        ViewCompat.setScaleY(page, NORMAL_SCALE);
    }
}
