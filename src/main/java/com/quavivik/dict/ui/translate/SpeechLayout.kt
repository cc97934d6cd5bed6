/*
 * A push-to-talk speech panel: pressing the mic view starts the presenter and shows a moving sine
 * wave, a 30 s countdown and a sample phrase for the language, and releasing stops listening.
 * updateState swaps the guide text by fading guideView in while fadGuideView, holding the old
 * text, fades out, and animListener puts the pair back after each fade. setCountDown,
 * setVolumeWave and setResult update the recording views, and they do nothing unless isActive
 * holds. showAnim and hideAnim are built once and handed out by getAnimSet to show or hide the
 * whole panel.
 */
package com.quavivik.dict.ui.translate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import ui.view.Activatable
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointErrorType
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.widget.SineWave
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach

@SuppressLint("SetTextI18n")
class SpeechLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener, Activatable {
    // The layout has to be inflated before the views below are looked up
    init {
        inflateViewWithAttach(context, R.layout.layout_translate_speech, this, true)
    }

    private val timeCountView = findView(R.id.speech_time_count) as TextView
    private val activeTextLayout = findView(R.id.speech_active_text) as RelativeLayout
    private val guideView = findView(R.id.speech_guide) as TextView
    /**
     * Overlay copy of the guide text, shown only during a cross-fade so the old text can fade out
     * over the new.
     */
    private val fadGuideView = findView(R.id.speech_fad_guide) as TextView
    private val sampleView = findView(R.id.speech_sample) as TextView
    private val resultView = findView(R.id.speech_result) as TextView
    private val tipView = findView(R.id.speech_tip) as TextView
    private val waveView = findView(R.id.speech_wave) as SineWave
    private val hintView = findView(R.id.speech_hint) as TextView
    val loadingView = findView(R.id.speech_loading) as ProgressBar
    val micView = findView(R.id.speech_mic) as ImageView
    val errorLayout = findView(R.id.error_layout) as ErrorLayout
    private val animListener: AnimatorListenerAdapter
    private var privateTouchSlop: Int = 0
    /**
     * Last touch position relative to the mic view, written on ACTION_DOWN and on ACTION_MOVE
     * while listening, and read on release.
     */
    private var privateTouchX: Float = 0.toFloat()
    private var privateTouchY: Float = 0.toFloat()
    /**
     * May be null, and every call on it is null-safe, so touches still drive the visuals without a
     * presenter.
     */
    var presenter: SpeechPresenter? = null
    private lateinit var showAnim: AnimatorSet
    private lateinit var hideAnim: AnimatorSet
    private lateinit var infoFadIn: ValueAnimator
    private lateinit var infoFadOut: ValueAnimator

    init {
        // Retry from the error layout re-runs the network check, which hides the error layout once
        // a network is available.
        errorLayout.setReloadHelper {
            checkNetwork()
        }
        // onTouch always returns false, so the mic view's own touch handling still runs after this
        // listener.
        micView.setOnTouchListener(this)
        initAnimators()
        // On end or cancel the real guide is shown, the overlay is hidden and loaded with the
        // current text, so the next updateState fades out exactly what is on screen now.
        animListener = object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                guideView.visibility = View.VISIBLE
                fadGuideView.visibility = View.GONE
                fadGuideView.text = guideView.text
            }

            override fun onAnimationEnd(animation: Animator) {
                guideView.visibility = View.VISIBLE
                fadGuideView.visibility = View.GONE
                fadGuideView.text = guideView.text
            }

            override fun onAnimationStart(animation: Animator) {
                activeTextLayout.visibility = View.VISIBLE
            }
        }
        // Size of the square touch area around the mic; leaving it while recording cancels
        privateTouchSlop = context.dpToPx(110)
    }

    private fun checkNetwork() {
        // Shows and reports the no-network error; otherwise hides the error layout so the panel is
        // usable.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK)
            BuriedPointReporter.reportError(context, BuriedPointErrorType.ERROR_NO_NETWORK, "", "")
        } else {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        }
    }

    private fun initAnimators() {
        // Show and hide each run for 200 ms; the mic scales with overshoot on show and
        // anticipation on hide.
        val fadInAnim = ViewAnimators.animateAlpha(this, 200, 0f, 1f)
        val scaleInAnim = ViewAnimators.animateScale(micView, 200, OvershootInterpolator(), 0f, 1f)
        showAnim = AnimatorSet()
        showAnim.playTogether(fadInAnim, scaleInAnim)
        showAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Made visible at start so the fade-in can be seen. hideAnim sets no visibility,
                // so after hiding the panel stays VISIBLE at alpha 0 unless the caller changes it.
                visibility = View.VISIBLE
            }
        })
        val fadOutAnim = ViewAnimators.animateAlpha(this, 200, 1f, 0f)
        val scaleOutAnim = ViewAnimators.animateScale(micView, 200, AnticipateInterpolator(), 1f, 0f)
        hideAnim = AnimatorSet()
        hideAnim.playTogether(fadOutAnim, scaleOutAnim)
        // These two animators are shared by every updateState call; the 400 ms duration set on the
        // AnimatorSet there overrides theirs.
        infoFadIn = ViewAnimators.animateAlpha(guideView, 400, AccelerateInterpolator(), 0f, 1f)
        infoFadOut = ViewAnimators.animateAlpha(fadGuideView, 400, DecelerateInterpolator(), 1f, 0f)
    }

    fun getVErrorLayout(): ErrorLayout {
        return errorLayout
    }

    fun getVLoading(): ProgressBar {
        return loadingView
    }

    fun getVMic(): ImageView {
        return micView
    }

    fun getAnimSet(`in`: Boolean): AnimatorSet {
        return if (`in`) showAnim else hideAnim
    }

    /**
     * Sets guide and sample text for a state and animates the change. Example: speech_speak_EN
     * hides the spinner, shows the English sample and fades the new guide in; speech_recognizing
     * shows the spinner, hides the result and sets the overlay to the recognizing text as well.
     */
    fun updateState(@StringRes stringId: Int) {
        if (stringId == R.string.speech_recognizing) {
            loadingView.visibility = View.VISIBLE
            resultView.visibility = View.GONE
            fadGuideView.setText(R.string.speech_recognizing)
        } else {
            loadingView.visibility = View.GONE
        }
        when (stringId) {
            R.string.speech_poorNetWork -> {
                sampleView.setText(R.string.speech_clickToRetry)
                sampleView.visibility = View.VISIBLE
            }

            R.string.speech_speak_EN -> {
                sampleView.visibility = View.VISIBLE
                sampleView.setText(R.string.speech_sample_EN)
            }

            R.string.speech_speak_zh_CN -> {
                sampleView.visibility = View.VISIBLE
                sampleView.setText(R.string.speech_sample_zh_CN)
            }

            else -> sampleView.visibility = View.GONE
        }
        guideView.setText(stringId)
        val animSet = AnimatorSet()
        animSet.addListener(animListener)
        // Cross-fades only when the text area is already shown; otherwise there is no old text, so
        // the new text just fades in.
        if (activeTextLayout.visibility == View.VISIBLE) {
            fadGuideView.visibility = View.VISIBLE
            animSet.playTogether(infoFadIn, infoFadOut)
        } else {
            animSet.play(infoFadIn)
        }
        animSet.setDuration(400).start()
    }

    /**
     * True only when hosted by an Activity that is not finishing; in any other context the setters
     * below do nothing.
     */
    override fun isActive(): Boolean {
        val context = context
        return context is Activity && !context.isFinishing
    }

    fun showReadyState() {
        checkNetwork()
        updateState(R.string.speech_begin)
        // Countdown is reset here but stays hidden until the mic is pressed.
        timeCountView.text = "30s"
        timeCountView.setTextColor(context.getColorValue(R.color.translate_guide_text))
        micView.setBackgroundResource(R.drawable.bg_translate_mic_normal)
        timeCountView.visibility = View.GONE
        waveView.visibility = View.VISIBLE
        micView.visibility = View.VISIBLE
        hintView.visibility = View.GONE
        resultView.visibility = View.GONE
        tipView.visibility = View.GONE
    }

    /**
     * Hides every recording view including the mic and stops the wave, leaving the panel blank
     * until showReadyState or a press.
     */
    fun resetState() {
        waveView.setMinAmplitude(0f)
        waveView.stopWave()
        hintView.text = null
        timeCountView.visibility = View.GONE
        sampleView.visibility = View.GONE
        resultView.visibility = View.GONE
        tipView.visibility = View.GONE
        waveView.visibility = View.GONE
        hintView.visibility = View.GONE
        micView.visibility = View.GONE
        micView.setBackgroundResource(R.drawable.bg_translate_mic_normal)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new press clears any cancel left pending from an earlier drag.
                presenter?.errorPending = false
                privateTouchX = event.x
                privateTouchY = event.y
                micView.setBackgroundResource(R.drawable.bg_translate_mic_pressed)
                waveView.setMinAmplitude(0.1f)
                waveView.visibility = View.VISIBLE
                waveView.startWave()
                timeCountView.text = "30s"
                timeCountView.setTextColor(getColor(R.color.translate_guide_text))
                timeCountView.visibility = View.VISIBLE
                // Listening starts before updateState, which then reads the presenter language to
                // choose the English or Chinese prompt.
                presenter?.start()
                updateState(if ("en" == presenter?.language) R.string.speech_speak_EN else R.string.speech_speak_zh_CN)
                ViewAnimators.animateAlpha(sampleView, 400, AccelerateInterpolator(), 0f, 1f).start()
                hintView.setText(R.string.speech_hint)
                activeTextLayout.visibility = View.VISIBLE
                hintView.visibility = View.VISIBLE
                resultView.visibility = View.GONE
                resultView.text = null
                BuriedPointReporter.reportEvent(context, BuriedPointType.RECORD_START, null)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releases are ignored unless listening is in progress, so a release after
                // recording already ended does nothing.
                if (presenter?.isListening() != true) return false
                // Uses the coordinates stored by ACTION_DOWN or the last ACTION_MOVE, not this event. They are
                // relative to the mic view, since this listener is attached there. Outside the
                // 0..slop square the release is reported as a cancel, but listening is stopped
                // either way.
                if (privateTouchX < 0 || privateTouchX > privateTouchSlop
                    || privateTouchY < 0 || privateTouchY > privateTouchSlop) {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.RECORD_CANCEL, null)
                }
                presenter?.stopListening()
            }

            MotionEvent.ACTION_MOVE -> {
                if (presenter?.isListening() != true) return false
                privateTouchX = event.x
                privateTouchY = event.y
                if (presenter?.isListening() != true) {
                    tipView.visibility = View.GONE
                    hintView.visibility = View.GONE
                    return false
                }
                // Example: if the slop comes to 330 px, a finger at x = 340 shows the
                // release-to-cancel tip, hides the hint and marks an error pending; moving back
                // inside clears it.
                if (privateTouchX < 0 || privateTouchX > privateTouchSlop
                    || privateTouchY < 0 || privateTouchY > privateTouchSlop) {
                    tipView.visibility = View.VISIBLE
                    hintView.visibility = View.GONE
                    presenter?.errorPending = true
                } else {
                    tipView.visibility = View.GONE
                    hintView.visibility = View.VISIBLE
                    presenter?.errorPending = false
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                event.pointerCount
            }
        }
        return false
    }

    /**
     * Returns true so the panel consumes touches that reach it and they do not pass to views
     * behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun setCountDown(leftSeconds: Int) {
        if (!isActive()) return
        // Example: 10 keeps the normal color, 9 switches to the time-limited color.
        timeCountView.setTextColor(getColor(if (leftSeconds >= 10) R.color.translate_guide_text else R.color.translate_time_limited))
        timeCountView.text = "${leftSeconds}s"
    }

    fun setResult(text: String) {
        if (!isActive()) return
        // Ignored while the spinner shows, i.e. during the recognizing state, so a result cannot
        // appear under the loading indicator.
        if (loadingView.visibility == View.VISIBLE) return
        activeTextLayout.visibility = View.GONE
        resultView.visibility = View.VISIBLE
        resultView.text = text
    }

    fun setVolumeWave(volume: Float) {
        if (!isActive()) return
        // Passes the volume straight to the wave view.
        waveView.setValue(volume)
    }
}
