/*
 * Shortcuts for activities and fragment managers: a view lookup cast to the caller's type, and
 * fragment transactions that are built by a lambda and committed in one call. It also measures the
 * window size, with fallbacks for older or failing displays.
 */
package com.quavivik.dict.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The cast to T is unchecked, so a wrong T fails only where the result is used as T.
 */
fun <T : View> Activity.findViewById2(id: Int) = findViewById<View>(id) as T


fun FragmentManager.commitTransaction(action: (ft: FragmentTransaction) -> Unit) {
    beginTransaction().also { ft ->
        action.invoke(ft)
        ft.commit()
    }
}


/**
 * Unlike commit, commitNow runs the transaction before returning.
 */
fun FragmentManager.commitTransactionNow(action: (ft: FragmentTransaction) -> Unit) {
    beginTransaction().also { ft ->
        action.invoke(ft)
        ft.commitNow()
    }
}


fun Activity.getWindowSize(): Point {
    var point = Point()
    val mWm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val display = mWm?.defaultDisplay
    // getRealSize needs API 17; if it throws, getSize fills the point instead.
    if (null != display && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            display.getRealSize(point)
        } catch (e: Exception) {
            e.printStackTrace()
            display.getSize(point);
        }
    } else {
        point.set(
            screenWidth(),
            screenHeight()
        )
    }


    return point;
}
