/*
 * Once the view has been laid out, unregisters itself and sets the fragment's error layout minimum
 * height to that view's height, so it runs only once.
 */
package com.quavivik.dict.ui.translate

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class HeightSyncListener constructor(
        private val view: View,
        private val fragment: TranslateFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.errorLayout.minimumHeight = (view as FrameLayout).height
    }
}
