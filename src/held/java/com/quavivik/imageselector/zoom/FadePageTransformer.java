package com.quavivik.imageselector.zoom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages and nudges them toward the centre during a swipe.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.95f;
    private static float MIN_ALPHA = 0.8f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // The value is used only for the margins and alpha, never as a view scale. It clamps
            // at 0.95 once |position| ≥ 0.05. Example: at position 0.02 the factor is 0.98 and
            // alpha is 0.8 + 0.03/0.05·0.2 = 0.92.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 6;
            float horzMargin = pageWidth * (1 - scaleFactor) / 6;
            // For a 1000×1600 page with factor 0.95, horz ≈ 8.33 and vert/6 ≈ 2.22, giving about
            // ±6.1 px toward the centre.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 6);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 6);
            }

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
                    / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
