/*
 * Scales ViewPager pages by their offset from the centre. The current page is full size, a page
 * one position away is at minScale, and anything farther stays at minScale.
 */
package com.quavivik.dict.ui.signin

import android.view.View
import androidx.viewpager.widget.ViewPager

class PageScaleTransformer : ViewPager.PageTransformer {
    private val minScale = 0.84f

    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 ->
                // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.let {
                    it.scaleX = minScale
                    it.scaleY = minScale
                }

            position <= 1 -> {
                // [-1,1]
                val scaleFactor = if (position < 0) {
                    // Left side: position -0.5 gives 1 + 0.16 × -0.5 = 0.92, and -1 gives 0.84,
                    // which meets the off-screen value without a jump.
                    1 + (1 - minScale) * position
                } else {
                    (1 - (1 - minScale) * position)
                }
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }

            position > 1 ->
                // (1,+Infinity]
                // This page is way off-screen to the right.
                page.let {
                    it.scaleX = minScale
                    it.scaleY = minScale
                }
        }
    }
}
