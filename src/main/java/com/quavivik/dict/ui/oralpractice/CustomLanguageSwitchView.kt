/*
 * A two-option English/Japanese toggle in which an indicator view slides between the two labels.
 * Tapping a label animates the indicator, updates which label is selected when the animation ends,
 * and notifies the listener. setLanguage sets the state directly without notifying anyone, while
 * setEnglish and setJapanese post a simulated tap and so do notify. The child views are found
 * lazily, so they depend on the layout inflated in init.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import com.quavivik.dict.R
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.findView

class CustomLanguageSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val indicator by lazy { findView<View>(R.id.switch_indicator) }

    /**
     * Computed once, on first use, from the labels' x positions, and kept from then on.
     */
    private val slideDistance by lazy {
        textJp.x - textEn.x
    }

    private val textEn by lazy {
        findView<TextView>(R.id.switch_one)
    }
    private val textJp by lazy {
        findView<TextView>(R.id.switch_two)
    }


    private fun animateIndicator(translationX: Float) {
        ViewCompat.animate(indicator)
            .setDuration(200)
            .translationX(translationX)
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View) {
                    // The selection follows where the indicator stopped: a translation of exactly
                    // 0 means English and any other value means Japanese.
                    if (indicator.translationX == 0f) {
                        textEn.isSelected = true
                        textJp.isSelected = false
                    } else {
                        textEn.isSelected = false
                        textJp.isSelected = true
                    }
                }
            }).start()
    }

    fun setLanguage(language: LANG_ENUM) {
        when (language) {
            LANG_ENUM.JAPANESE -> {
                textEn.isSelected = false
                textJp.isSelected = true
                // The slide distance is only known once the texts have been laid out
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed at once, so the indicator is placed only on the first layout
                        // pass after this call.
                        viewTreeObserver.removeGlobalOnLayoutListener(this)
                        indicator.translationX = slideDistance
                    }
                })
            }
            else -> {
                textEn.isSelected = true
                textJp.isSelected = false
                // Every value other than Japanese falls back to English, with the indicator at its
                // start position.
                indicator.translationX = 0f
            }
        }

    }

    init {
        // Inflated without attaching, then added with match-parent params so the content fills
        // this frame.
        LayoutInflater.from(context).inflate(
            R.layout.view_discovery_custom_switch,
            this,
            false
        )
            .apply {
                addView(
                    this,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
        textEn.setOnClickListener {
            animateIndicator(0f)
            switchListener?.onLanguageSelected(LANG_ENUM.ENGLISH)
        }
        textJp.setOnClickListener {
            animateIndicator(slideDistance)
            switchListener?.onLanguageSelected(LANG_ENUM.JAPANESE)
        }
    }

    fun setEnglish() {
        // Posting runs the tap after any pending layout, and performClick goes through the click
        // listener, so the animation plays and the listener is told.
        post {
            textEn.performClick()
        }
    }

    fun setJapanese() {
        post {
            textJp.performClick()
        }
    }

    interface LanguageSwitchListener {
        fun onLanguageSelected(language: LANG_ENUM)
    }

    private var switchListener: LanguageSwitchListener? = null

    fun setSwitchListener(listener: LanguageSwitchListener) {
        switchListener = listener
    }
}
