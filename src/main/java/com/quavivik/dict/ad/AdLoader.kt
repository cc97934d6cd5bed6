/*
 * Starts an ad load chosen by a type string. The type getters expose the constants that callers
 * pass back in.
 */
package com.quavivik.dict.ad

import android.content.Context
import android.view.ViewGroup

object AdLoader {

    private const val DSP_TYPE = "dsp"
    private const val MEDIA_PRIME_TYPE = "mediaprime"

    fun getDspType(): String {
        return DSP_TYPE
    }

    fun getMediaPrimeType(): String {
        return MEDIA_PRIME_TYPE
    }

    fun loadAd(context: Context, container: ViewGroup, id: String, callback: AdEventListener, type: String) {
        // Only the DSP type does anything. Media prime and any other type return without touching
        // the container or the callback.
        when (type) {
            DSP_TYPE -> DspSplashAd(context, id, container, callback).postStart()
            else -> {}
        }
    }
}
