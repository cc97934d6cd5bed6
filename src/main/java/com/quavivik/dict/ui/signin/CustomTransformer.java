/*
 * Shrinks ViewPager pages as they move off centre: full size at position 0, linearly down to 0.84
 * at one page width away, and fixed at 0.84 further out.
 */
package com.quavivik.dict.ui.signin;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public final class CustomTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public CustomTransformer() {
        this.minScale = 0.84F;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(this.minScale);
            page.setScaleY(this.minScale);
        } else if (position <= 1) {
            if (position < 0) {
                // Example: position -0.5 gives 1 + 0.16 × -0.5 = 0.92; at ±1 the scale equals
                // minScale, so the two branches meet smoothly.
                float scale = 1.0F + (1.0F - this.minScale) * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                float scale = 1.0F - (1.0F - this.minScale) * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }

    }
}
