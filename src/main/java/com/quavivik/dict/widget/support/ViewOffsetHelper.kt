package com.quavivik.dict.widget.support

import android.view.View
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keeps a view moved by a top/bottom and a left/right offset from where its parent last laid it
 * out: onViewLayout records the laid-out position and puts the offsets back on top of it.
 */
class ViewOffsetHelper(view: View) {

    private val viewRef = WeakReference(view)

    private var layoutTop = 0
    private var layoutLeft = 0
    private var offsetTop = 0
    private var offsetLeft = 0

    var topAndBottomOffset: Int
        @JvmName("topAndBottomOffset") get() = offsetTop
        @JvmName("updateTopAndBottomOffset") set(value) {
            setTopAndBottomOffset(value)
        }

    fun onViewLayout() {
        val view = viewRef.get() ?: return
        layoutTop = view.top
        layoutLeft = view.left
        updateOffsets()
    }

    private fun updateOffsets() {
        val view = viewRef.get() ?: return
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.top - layoutTop))
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.left - layoutLeft))
    }

    /** Returns whether the offset changed. */
    fun setTopAndBottomOffset(offset: Int): Boolean {
        if (offsetTop == offset) {
            return false
        }
        offsetTop = offset
        updateOffsets()
        return true
    }

    fun getTopAndBottomOffset(): Int = offsetTop

    fun setLeftAndRightOffset(offset: Int): Boolean {
        if (offsetLeft == offset) {
            return false
        }
        offsetLeft = offset
        updateOffsets()
        return true
    }

    fun getLeftAndRightOffset(): Int = offsetLeft

    fun setOffset(offset: Int): Boolean = setTopAndBottomOffset(offset)

    fun getOffset(): Int = offsetTop

    companion object {
        private val helpers = WeakHashMap<View, ViewOffsetHelper>()

        /** The helper of a view, made on first use, so every caller moves the view the same way. */
        @JvmStatic
        operator fun get(view: View): ViewOffsetHelper = helpers.getOrPut(view) { ViewOffsetHelper(view) }
    }
}
