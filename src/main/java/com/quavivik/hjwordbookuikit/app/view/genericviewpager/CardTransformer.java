/*
 * Animates ViewPager pages as a stack of cards: the page moving to negative positions fades and
 * tilts about its bottom centre, while the page at positive positions is held in place and grows
 * from 75% to full size as it comes forward. needReverse flips the tilt and pushes the leaving
 * page sideways.
 */
package com.quavivik.hjwordbookuikit.app.view.genericviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import compat.ViewTransformUtils;

public class CardTransformer implements ViewPager.PageTransformer {
    private boolean needReverse;
    private static final String TAG = "CardTransformer";
    private static final float MIN_SCALE = 0.75f;
    private static final float ROT_MAX = 20.0f;

    public void setNeedReverse(boolean needReverse) {
        this.needReverse = needReverse;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewTransformUtils.setRotation(page, 0);
        } else if (position <= 1) { // [-1,1]
            int pageWidth = page.getWidth();
            if (position < 0) { // [-1,0)
                // 将两边和中间的页面做区分
                ViewTransformUtils.setAlpha(page, 1 + position);
                if (needReverse) {
                    // Reversed, at position -0.5 a 1000-pixel page moves 1000 pixels and tilts +10
                    // degrees instead of -10; alpha is 0.5 either way.
                    ViewTransformUtils.setTranslationX(page, pageWidth * -position * 2);
                }
                float rotation = needReverse ? -ROT_MAX * position : ROT_MAX * position;
                ViewTransformUtils.setPivotX(page, page.getMeasuredWidth() * 0.5f);
                ViewTransformUtils.setPivotY(page, page.getMeasuredHeight());
                ViewTransformUtils.setRotation(page, rotation);
            } else { // [0,1]
                // Offsetting by -width*position cancels the pager's scroll, so this page sits
                // under the leaving one; position 0.5 gives scale 0.75 + 0.5*0.25 = 0.875.
                ViewTransformUtils.setTranslationX(page, pageWidth * -position);
                float scaleFactor = MIN_SCALE + (1 - position) * (1 - MIN_SCALE);
                ViewTransformUtils.setScaleX(page, scaleFactor);
                ViewTransformUtils.setScaleY(page, scaleFactor);
            }
        } else {
            // (1,+Infinity]
            ViewTransformUtils.setRotation(page, 0);
        }
    }

}
