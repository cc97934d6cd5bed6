/*
 * Shows one square TextView per system language inside a FrameLayout, tracks which language is
 * current and stores the choice through ApplicationConfiguration. buildLanguageButtons has to run
 * first: it creates the buttons, keyed by shortName, and then calls refreshLanguageButtons, which
 * picks the current language. Clicking a button highlights it, spreads the buttons across the
 * width when the bar is collapsed, flips the expanded state, notifies the listener and saves the
 * choice. When the parent is a MainBarLayout, the expanded state is shown by moving the top margin
 * between 0 and minus the measured height.
 */
package com.quavivik.dict.widget.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavivik.dict.R
import com.quavivik.dict.configuration.ApplicationConfiguration
import com.quavivik.dict.framework.language.Language
import com.quavivik.dict.framework.manager.LanguageManager
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.screenWidth

class LanguageBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Edge length in pixels of every button, read from resources on first use.
     */
    private val buttonSize by lazy { resources.getDimensionPixelSize(R.dimen.language_button_size) }
    /**
     * Created by the first animateTopMargin call and reused after that; isAnimating reads its
     * running state.
     */
    private var topMarginAnimator: ValueAnimator? = null
    /**
     * Every toggleExpandedWithAnimation call flips this, whatever the parent is.
     */
    private var expanded: Boolean = false

    /**
     * Reading this before refreshLanguageButtons, selectLanguage or a click has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentLanguage: Language; private set
    /**
     * Keyed by Language.shortName, while each button's tag holds localeShortName, which is what
     * clicks and selectLanguage compare.
     */
    private val languageButtons = LinkedHashMap<String, TextView>()
    /**
     * Entries stay until clearViewCache runs, even if the view has been removed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    var onLanguageSelectListener: OnLanguageSelectListener? = null

    /**
     * Both getters fetch the singletons again on every access.
     */
    private val sysLanguages get() = LanguageManager.getInstance().languages
    private val configuration: ApplicationConfiguration get() = ApplicationConfiguration.getInstance()

    /**
     * The enabled subset, used by the click lookup, selectLanguage and the button spread.
     */
    fun getShowLanguages(): List<Language> = LanguageManager.getInstance().enabledLanguages


    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Caches only a non-null result, so an id that is not found is looked up again on the next
     * call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Does nothing unless the layout params carry margins; every call animates from the current
     * topMargin, so a call during a run restarts the animation from the margin reached so far.
     */
    private fun animateTopMargin(targetMargin: Int) {
        val lp = layoutParams
        if (lp !is ViewGroup.MarginLayoutParams) {
            return
        }
        if (topMarginAnimator == null) {
            topMarginAnimator = ValueAnimator().apply {
                duration = 200
                addUpdateListener { animation ->
                    setTopMargin(animation.animatedValue as Int)
                }
            }
        }

        topMarginAnimator?.let {
            it.setIntValues(lp.topMargin, targetMargin)
            it.start()
        }
    }

    /**
     * Assigning layoutParams again makes the view lay itself out with the new margin.
     */
    fun setTopMargin(topMargin: Int) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = topMargin
        layoutParams = params
    }

    fun isAnimating(): Boolean {
        return topMarginAnimator?.isRunning == true
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * When collapsed, every button first snaps to the left margin, then each button after the
     * first animates to commonHorizontalSpace + i * space over 200 ms; with a 1080 px screen, a 16
     * px space and 48 px buttons, space is 200 and the third button ends at 416. The toggle at the
     * end runs in both states.
     */
    fun animateLanguageButtons() {
        if (!expanded) {
            val commonHorizontalSpace = resources.getDimensionPixelSize(R.dimen.common_horizontal_space)
            // horizontal step between buttons, spreading them over the free width
            val space = (context.screenWidth() - 2 * commonHorizontalSpace - buttonSize) / 5f
            var i = 0
            val animators = mutableListOf<Animator>()
            getShowLanguages().forEach {
                val languageButton = languageButtons[it.shortName]
                languageButton?.let { button ->
                    (button.layoutParams as LayoutParams).apply {
                        leftMargin = commonHorizontalSpace
                        button.layoutParams = this
                    }
                    if (i != 0) {
                        animators.add(
                            ViewAnimators.createFloatAnimator(
                                { animation ->
                                    (button.layoutParams as LayoutParams).apply {
                                        leftMargin = (animation.animatedValue as Float).toInt()
                                        button.layoutParams = this
                                    }
                                }, 200, AccelerateInterpolator(),
                                commonHorizontalSpace.toFloat(), commonHorizontalSpace + i * space
                            )
                        )
                    }
                }
                // i also counts languages without a button, so a missing button leaves a gap in
                // the spacing.
                i++
            }
            AnimatorSet().apply {
                playTogether(animators)
                start()
            }
            // Lays out again once the 200 ms spread has finished.
            postDelayed({
                requestLayout()
            }, 200)
        }
        toggleExpandedWithAnimation()
    }

    fun toggleExpanded() {
        toggleExpandedWithAnimation()
    }

    /**
     * Under a MainBarLayout, expanding sets the top margin to 0 and collapsing sets it to minus
     * measuredHeight, so the bar slides out of its slot; the listener hears of the change before
     * the margin moves.
     */
    fun toggleExpandedWithAnimation(animate: Boolean = true) {
        if (parent is MainBarLayout) {
            expanded = !expanded
            onLanguageSelectListener?.onExpandedChanged(
                this, expanded, animate
            )
            val targetTopMargin = if (expanded) 0 else -measuredHeight
            if (animate) {
                animateTopMargin(targetTopMargin)
            } else {
                setTopMargin(targetTopMargin)
            }
        } else {
            expanded = !expanded
            onLanguageSelectListener?.onExpandedChanged(
                this, expanded, animate
            )
        }
    }

    /**
     * Shows the buttons of enabled languages, hides the rest and selects the one whose
     * localeShortName equals the stored value; if none matches, the first enabled language that
     * has a button becomes current and is saved. The listener is then called with user set to
     * false.
     */
    fun refreshLanguageButtons() {
        var firstEnabledLanguage: Language? = null
        // configuration key 8 holds the selected language
        val language = configuration.getConfiguration(ApplicationConfiguration.ConfigFieldIds.CURRENT_LANGUAGE_ID) as? String ?: ""
        var languageSelected = false
        sysLanguages.forEach {
            val languageButton = languageButtons[it.shortName]
            if (it.isEnabled) {
                languageButton?.visibility = View.VISIBLE
                // Only a language that has a button can become this fallback.
                if (null == firstEnabledLanguage && (null != languageButton)) {
                    firstEnabledLanguage = it
                }
                if (it.localeShortName == language) {
                    currentLanguage = it
                    languageButton?.isSelected = true
                    languageSelected = true
                } else {
                    languageButton?.isSelected = false
                }
            } else {
                languageButton?.visibility = View.GONE
            }
        }
        if (null != firstEnabledLanguage && !languageSelected) {
            val languageButton = languageButtons[firstEnabledLanguage!!.shortName]
            languageButton?.isSelected = true
            currentLanguage = firstEnabledLanguage!!
            configuration.setConfiguration(
                8, firstEnabledLanguage!!.localeShortName, true
            )
        }
        onLanguageSelectListener?.onLanguageSelected(
            currentLanguage, false
        )
    }

    /**
     * Finds the enabled language whose shortName maps to lang; it does nothing if there is no
     * match or the language is already current, and unlike a click it does not notify the
     * listener.
     */
    fun selectLanguage(lang: LANG_ENUM) {
        val language = getShowLanguages().firstOrNull { LANG_ENUM.get(it.shortName) == lang }
        language?.let {
            if (currentLanguage != it) {
                currentLanguage = it
                languageButtons.values.forEach { button ->
                    button.isSelected = button.tag.toString() == currentLanguage.localeShortName
                }
                configuration.setConfiguration(
                    8, currentLanguage.localeShortName.toString(), true
                )
            }
        }
    }

    /**
     * Adds a button for every system language, including disabled ones, after any existing
     * children, then selects the current language.
     */
    fun buildLanguageButtons() {

        sysLanguages.forEach {
            val tv = TextView(context).apply {
                text = it.localeShortName
                tag = it.localeShortName
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.bg_language_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@LanguageBar.dpToPx(16f))
                setBackgroundResource(R.drawable.bg_language_button_selector)
                setOnClickListener(OnLanguageClickListener())
            }
            addView(tv, LayoutParams(buttonSize, buttonSize))
            languageButtons[it.shortName] = tv
        }
        refreshLanguageButtons()
    }

    inner class OnLanguageClickListener : OnClickListener {
        /**
         * Highlights only the clicked button, then spreads or toggles the bar. currentLanguage
         * changes and the listener is called with user set to true only if the tag matches an
         * enabled language, but the tag is saved either way.
         */
        override fun onClick(v: View) {
            val locale = v.tag.toString()

            languageButtons.values.forEach {
                it.isSelected = (it === v)
            }

            animateLanguageButtons()

            val language = getShowLanguages().firstOrNull {
                it.localeShortName == locale
            }
            language?.let {
                currentLanguage = it
                onLanguageSelectListener?.onLanguageSelected(it, true)
            }
            configuration.setConfiguration(
                8, locale, true
            )
        }

    }

    /**
     * user is false when the call comes from refreshLanguageButtons and true for clicks;
     * onExpandedChanged fires on every toggle.
     */
    interface OnLanguageSelectListener {
        fun onLanguageSelected(language: Language, user: Boolean)
        fun onExpandedChanged(languageBar: LanguageBar, expanded: Boolean, animate: Boolean)
    }
}
