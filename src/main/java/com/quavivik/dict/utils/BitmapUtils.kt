@file:JvmName("BitmapUtils")

package com.quavivik.dict.utils

import android.graphics.drawable.GradientDrawable

/** A rectangle of one colour with corners rounded by radius (px), to use as a background. */
fun createRoundedDrawable(color: Int, radius: Float): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius
        setColor(color)
    }
}

fun createRoundedDrawable(color: Int, radius: Int): GradientDrawable = createRoundedDrawable(color, radius.toFloat())
