/*
 * Lets the reader step the text size, extra line spacing and font scale of article text,
 * persisting each change and notifying the listener. Text size and spacing are stored per target
 * (title or content) and per language, while font scale uses one global key shared with
 * FontScaleWindow. The three value labels choose which property the add and sub buttons change,
 * and the target label switches between title and content and reloads that target's stored values.
 * The values are loaded in init and shown without being written back.
 */
package com.quavivik.dict.ui.popwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.applyBackground
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getFloat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.putFloat

class FontAdjustWindow(private val context: Context, private val lang: String): BasePopupWindow(context), View.OnClickListener {

    /**
     * Always one of targetNames, and part of the preference keys, so it decides which stored
     * values are read and written.
     */
    private var target = targetNames[0]
    /**
     * Index into propertyNames that selects what add and sub change: 0 text size, 1 extra spacing,
     * 2 font scale.
     */
    private var property = 1

    private var textSize = 0f
    private var lineSpacingExtra = 0f
    private var fontScale = 0f

    var listener: AdjustListener? = null

    private val textSizeView: TextView
    private val lineSpacingExtraView: TextView
    private val lineSpacingMultiplierView: TextView

    private val addButton: ImageView
    private val subButton: ImageView
    private val targetView: TextView
    private val propertyView: TextView

    init {
        contentView = context.inflateViewWithAttach(R.layout.popwindow_font_adjust)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        textSizeView = contentView.findRequiredView(R.id.adjust_text_size)
        lineSpacingExtraView = contentView.findRequiredView(R.id.adjust_line_spacing_extra)
        lineSpacingMultiplierView = contentView.findRequiredView(R.id.adjust_line_spacing_multiplier)
        addButton = contentView.findRequiredView(R.id.adjust_add)
        subButton = contentView.findRequiredView(R.id.adjust_sub)
        targetView = contentView.findRequiredView(R.id.adjust_change_target)
        propertyView = contentView.findRequiredView(R.id.adjust_change_property)

        val shadow = contentView.findRequiredView<View>(R.id.font_adjust_shadow)
        shadow.applyBackground(GradientShadowDrawables.createGradientDrawable(shadow.getColor(R.color.reading_window_shadow), 12, 48))

        textSizeView.setOnClickListener(this)
        lineSpacingExtraView.setOnClickListener(this)
        lineSpacingMultiplierView.setOnClickListener(this)
        addButton.setOnClickListener(this)
        subButton.setOnClickListener(this)
        targetView.setOnClickListener(this)

        updateTargetLabel()
        updatePropertyLabel()
        loadSettings()

        // The window does not take focus, but it still receives touches, including touches outside
        // it.
        isFocusable = false
        isTouchable = true
        isOutsideTouchable = true

    }

    private fun loadSettings() {
        // Defaults differ by target: Title falls back to 24 size and 2 spacing, Content to 16 and
        // 4. For example, lang "en" reads "ARTICLE_TEXT_SIZE_Title_en".
        val defaultTextSize = if (target == targetNames[0]) 24f else 16f
        textSize = context.getFloat("ARTICLE_TEXT_SIZE_" + target + "_" + lang, defaultTextSize)
        val defaultSpacingExtra = if (target == targetNames[0]) 2f else 4f
        lineSpacingExtra = context.getFloat("ARTICLE_SPACING_EXTRA_" + target + "_" + lang, defaultSpacingExtra)

        fontScale = context.getFloat("READING_PAGE_FONT_SCALE", 1f)

        // Passes false so loading only refreshes the labels, without storing the values again or
        // calling the listener.
        updateViews(false)
    }

    private fun updatePropertyLabel() {
        propertyView.text = propertyNames[property]
    }

    private fun updateTargetLabel() {
        targetView.text = if (target == targetNames[0]) "标题" else "正文"
    }

    @SuppressLint("SetTextI18n")
    private fun updateViews(refresh: Boolean = true) {
        textSizeView.text = "${propertyNames[0]}: $textSize"
        lineSpacingExtraView.text = "${propertyNames[1]}: $lineSpacingExtra"
        lineSpacingMultiplierView.text = "${propertyNames[2]}: $fontScale"
        if (refresh) {
            context.putFloat("ARTICLE_TEXT_SIZE_" + target + "_" + lang, textSize)
            context.putFloat("ARTICLE_SPACING_EXTRA_" + target + "_" + lang, lineSpacingExtra)
            context.putFloat("READING_PAGE_FONT_SCALE", fontScale)

            listener?.onAdjusted()
        }
    }

    /**
     * The selector and target clicks return early, so nothing is stored. Only add and sub fall
     * through to updateViews at the end.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.adjust_text_size -> {
                property = 0
                updatePropertyLabel()
                return
            }
            R.id.adjust_line_spacing_extra -> {
                property = 1
                updatePropertyLabel()
                return
            }
            R.id.adjust_line_spacing_multiplier -> {
                property = 2
                updatePropertyLabel()
                return
            }
            R.id.adjust_add -> {
                when (property) {
                    // Steps are 2 for size, 1 for spacing and 0.1 for scale. No clamping is
                    // applied, so repeated sub can drive values to zero or below.
                    0 -> textSize += 2
                    1 -> lineSpacingExtra += 1
                    2 -> fontScale += 0.1f
                }
            }
            R.id.adjust_sub -> {
                when (property) {
                    0 -> textSize -= 2
                    1 -> lineSpacingExtra -= 1
                    2 -> fontScale -= 0.1f
                }
            }
            R.id.adjust_change_target -> {
                // Flips between the two targets. loadSettings then shows the other target's stored
                // values without storing anything.
                target = if (target == targetNames[0]) targetNames[1] else targetNames[0]
                updateTargetLabel()
                loadSettings()
                return
            }
            else -> return
        }
        updateViews()
    }

    companion object {

        /**
         * These strings are embedded in the stored keys, so changing them points the window at
         * different stored values.
         */
        private val targetNames = arrayOf("Title", "Content")
        /**
         * Order must match the property indices used in onClick and updateViews.
         */
        private val propertyNames = arrayOf("字号", "行间距", "倍数")

    }

    interface AdjustListener {
        /**
         * Called after the changed values have been stored.
         */
        fun onAdjusted()
    }

}
