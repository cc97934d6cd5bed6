/*
 * Hides the held view when a banner load completes with success and failed lists of equal size;
 * the other callbacks do nothing.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import com.quavivik.dsp.views.banner.DSPBannerView

class BannerVisibilityListener(private val view: View) : DSPBannerView.OnBannerLoadListener {

    override fun onLoadProgress(success: List<String>?, failed: List<String>?, error: List<String>?) {

    }

    override fun onLoadComplete(success: List<String>?, failed: List<String>?, error: List<String>?) {

        // Both lists null also counts as equal, so the view is hidden then too.
        if (success?.size == failed?.size) {
            view.visibility = View.GONE
        }

    }

    override fun onViewsReady() {

    }

    override fun onSizeChanged(width: Int, height: Int) {

    }
}
