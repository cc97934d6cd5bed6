/*
 * Gives every WindowHelper method an empty body, so subclasses override only the status bar calls
 * they need and the rest do nothing.
 */
package com.quavivik.dict.utils

import android.view.Window
import androidx.annotation.ColorInt

abstract class BaseWindowHelper : WindowHelper {
    override fun setLightStatusBar(window: Window, lightStatusBar: Boolean) {}

    override fun setStatusBarColorReflect(window: Window, @ColorInt color: Int) {}

    override fun setTranslucentStatusBar(window: Window) {}

    override fun setStatusBarColor(window: Window, @ColorInt color: Int) {}
}
