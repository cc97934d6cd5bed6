package com.quavivik.imageselector.zoom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Swiped pages shrink to no less than 95% and fade to no less than 80% opacity.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static float minScale = 0.95f;
	private static float minAlpha = 0.8f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

		} else if (position <= 1) { // [-1,1]
			// Example: at position 0.02 the scale is 0.98, and at 0.5 it is held at 0.95. Alpha
			// then runs from 0.8 at scale 0.95 up to 1 at scale 1.
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 6;
			float horzMargin = pageWidth * (1 - scaleFactor) / 6;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 6);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 6);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(minAlpha +	(scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
