/*
 * Shows a DSP splash ad inside a container and passes its events on to every registered listener.
 * Loading and showing are one step. showAd clears the container, adds a hidden splash view and
 * starts its request, then reveals the view once it reports being shown. Each event is reported
 * with the DSP channel.
 */
package com.quavivik.dict.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quavivik.dsp.api.entity.DSPEntity
import com.quavivik.dsp.views.splash.DSPSplashView
import com.quavivik.dsp.views.splash.SplashConfig
import com.quavivik.iword.ad.SplashAd

class DspSplashAd(
        context: Context,
        positionId: String,
        container: ViewGroup?,
        listener: AdEventListener?) : SplashAd(context, positionId, container, listener) {

    private val adType = AdLoader.getDspType()

    /**
     * The ad is requested inside showAd through splashView.show.
     */
    override fun loadAd() {
        showAd()
    }

    override fun showAd() {
        // Clearing first leaves the splash view as the container's only child. With a null
        // container nothing is cleared or added, but the request still runs.
        container?.removeAllViews()
        val splashView = DSPSplashView(context)
        // The view stays hidden until onShown, so the container shows nothing while the ad loads
        // or if no ad arrives.
        splashView.visibility = View.GONE
        val splashBuilder = SplashConfig.SplashConfigBuilder()
        splashBuilder.splashListener(object : DSPSplashView.SplashCallback {
            override fun onShown() {
                splashView.visibility = View.VISIBLE

                listeners.forEach { listener ->
                    listener.onAdShow(container, getAdChannel())
                }
            }

            override fun onAdClick(dataBean: DSPEntity.DataBean?) {
                listeners.forEach { listener ->
                    listener.onAdClick(container, getAdChannel())
                }
            }

            override fun onSkip() {
                listeners.forEach { listener ->
                    listener.onAdJump(container, getAdChannel(), "dsp no error message")
                }
            }

            override fun onDismiss() {
                // Once timedOut is set, dismissal reaches no listener. Otherwise each listener
                // gets onAdClose, and then a second pass sends onAdError.
                if (timedOut) return

                listeners.forEach { listener ->
                    listener.onAdClose(container, getAdChannel())
                }
                listeners.forEach { listener ->
                    listener.onAdError(container, getAdChannel())
                }
            }

        })
        splashBuilder.showLogo(true)
        splashBuilder.cover(false)
        splashBuilder.timeoutMillis(1000)
        splashBuilder.imageWidth(-0x1)
        splashBuilder.imageHeight(-0x777778)
        splashView.setDSPSplashOptions(splashBuilder.build())
        // show starts the request for this position ID before the view is attached to the
        // container.
        splashView.show(positionId)

        container?.addView(splashView)
    }

    override fun getAdChannel(): String {
        return adType
    }
}
