/*
 * Supplies a SmartRefreshLayout header that is a plain FrameLayout, reports itself as its own view
 * and asks to be translated with the content. Every refresh callback has an empty body, so drag,
 * release, state and finish events leave the view unchanged. The only state it keeps is the view
 * lookup cache.
 */
package com.quavivik.dict.widget.srl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class ReaderHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr),
    RefreshHeader {

    var loadMoreFinished = false

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header together with the content while it is dragged.
        return SpinnerStyle.Translate
    }

    override fun getView(): ReaderHeader {
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onPulling(percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleasing(percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // A zero return asks the layout for no delay before it leaves the finished state.
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

// start 特化缓存部分

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks up a descendant by id once and then serves it from viewCache. A missing id is not
     * cached, so it is searched again on every call. The cast to T is unchecked, so a wrong type
     * fails where the caller uses the result.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        var result = viewCache[id]
        if (result == null) {
            result = findViewById(id)
            if (result == null) {
                return null
            }
            viewCache[id] = result
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

// end   特化缓存部分

}
