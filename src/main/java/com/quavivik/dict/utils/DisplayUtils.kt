/*
 * Converts between pixels and density-independent pixels using the display density, and reads the
 * default display's size. The converters return -1 when there is no context.
 */
package com.quavivik.dict.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object DisplayUtils {

    fun pxToDp(context: Context?, pxValue: Float): Float {
        if (context == null) {
            return -1f
        }

        // Adding 0.5 before truncating rounds to the nearest whole value: 3 px at density 2 gives
        // 1.5 + 0.5, which is 2.0.
        return (pxValue / context.resources.displayMetrics.density + 0.5).toInt().toFloat()
    }

    @JvmStatic
    fun dpToPx(context: Context?, dipValue: Float): Int {
        if (context == null) {
            return -1
        }

        return (dipValue * context.resources.displayMetrics.density + 0.5).toInt()
    }

    fun getScreenSize(context: Context): Point {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

}
