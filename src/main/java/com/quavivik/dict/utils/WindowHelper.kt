package com.quavivik.dict.utils

import android.view.Window
import androidx.annotation.ColorInt

/** The window calls of the status and navigation bars that each Android version does its own way. */
interface WindowHelper {
    fun setLightStatusBar(window: Window, lightStatusBar: Boolean)

    fun setStatusBarColorReflect(window: Window, @ColorInt color: Int)

    fun setTranslucentStatusBar(window: Window)

    fun setStatusBarColor(window: Window, @ColorInt color: Int)
}
