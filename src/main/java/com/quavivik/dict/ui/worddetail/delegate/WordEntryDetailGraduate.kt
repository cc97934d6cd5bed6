/*
 * Builds the detail section for a dictionary entry by appending views to a vertical LinearLayout.
 * The section holds a mark image, an exam-frequency row with a coloured badge, and one label per
 * part of speech. Each part of speech is followed by its numbered definitions, which carry exam
 * annotations, and each definition by its example sentences with info and analysis lines. getInfo
 * is the only entry point and calls the helpers in a fixed order, so that order sets the vertical
 * order on screen. All content comes from the inherited data entry, and sentence views come from
 * the inherited createSentenceView.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.dict.R
import com.quavivik.dict.bean.FallbackTagHandler
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.Sentence
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.worddetail.model.DetailGraduateModel
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.BitmapUtils.createRoundedDrawable
import com.quavivik.dict.utils.dp2px
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.toSpanned
import com.quavivik.framework.env.HJEnvironment

/**
 * Typed on DictEntry through WordDetailSentence, and also implements IWordDetailDSP, whose
 * loadDSPView is reused unchanged.
 */
class WordEntryDetailGraduate(context: Context, model: DetailGraduateModel) : WordDetailSentence<DictEntry>(context, model), IWordDetailDSP {
    /**
     * Shared text colour for the exam-frequency label and for each sentence info line.
     */
    private val infoColor: Int = context.getColorValue(R.color.common_word_information)
    /**
     * Typeface applied only to the part-of-speech labels.
     */
    private val tfTimes = FontUtils.getTimesTypeface()

    /**
     * Adds the mark first, then the frequency row, then definitions; each helper returns early on
     * missing data, so an entry with no tags or types shows only the mark.
     */
    override fun getInfo(layout: LinearLayout) {
        val infoView = layout.context.inflateViewWithAttach(R.layout.dash_info_view, layout, false) as LinearLayout
        (infoView.findChildView(R.id.dash_info_content) as ImageView).setImageResource(R.drawable.pic_kaoyancihui_mark)
        layout.addView(infoView)
        addTags(layout)
        addWordDetail(layout)
    }

    /**
     * Chooses the id by environment code: one value for the alpha environment, the other for every
     * other environment.
     */
    override val dspId: String
        get() = if (HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA) "1315" else "563"

    override fun loadDSPView(layout: LinearLayout) {
        // The qualified super call selects the interface's implementation of loadDSPView.
        super<IWordDetailDSP>.loadDSPView(layout)
    }

    private fun addWordDetail(layout: LinearLayout) {
        var types = data.partOfSpeeches
        // Empty lists are turned into null so the single null check below covers both cases.
        if (types.isNullOrEmpty()) types = null
        if (null == types) return
        types.forEachIndexed { index, type ->
            var typeText = type.typeString ?: ""
            // A type whose text is empty or "none" gets no label row, but its definitions are
            // still added at the end of the loop body.
            if (typeText.isNotEmpty() && "none" != typeText) {
                val row = LinearLayout::class.java.getConstructor(Context::class.java).newInstance(layout.context)
                row.layoutParams = LinearLayout.LayoutParams(-1, -2)
                row.orientation = LinearLayout.HORIZONTAL
                // Padding depends on the index among all types, including skipped ones: if the
                // first type is "none", the first visible label gets 16dp rather than 4dp.
                row.setPaddingTop(row.dp2px(if (index == 0) 4 else 16))
                val typeView = TextView::class.java.getConstructor(Context::class.java).newInstance(row.context)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the label height is fixed at 18dp.
                typeView.layoutParams = LinearLayout.LayoutParams(-2, typeView.dp2px(18))
                typeView.gravity = Gravity.CENTER
                typeView.setBackgroundResource(R.drawable.bg_word_detail_type)
                typeView.setPadding(typeView.dp2px(5), 0, typeView.dp2px(5), 0)
                typeView.textSize = 12f
                typeView.setTextColor(Color.WHITE)
                typeView.typeface = tfTimes
                typeView.text = typeText
                row.addView(typeView)
                layout.addView(row)
            }
            // Null or empty definition lists are skipped; otherwise definitions follow this type's
            // label directly.
            type.definitions?.takeUnless { it.isEmpty() }?.let { addDefinitions(layout, it) }
        }
    }

    private fun addTags(layout: LinearLayout) {
        var tagsList = data.tags
        if (tagsList.isNullOrEmpty()) tagsList = null
        if (null == tagsList) return
        // Only the last "exam-freq" tag counts. Its value is parsed as a float and truncated, so
        // "3.7" becomes 3, and an unparsable value becomes 0.
        var examFreq = 0
        tagsList.forEach {
            if (it.type == "exam-freq") {
                examFreq = try {
                    it.value?.toFloat()?.toInt() ?: 0
                } catch (ignored: NumberFormatException) {
                    0
                }
            }
        }
        // Frequencies below 1 omit the whole row, so the badge buckets below only see values of 1
        // or more.
        if (examFreq < 1) return
        val container = LinearLayout::class.java.getConstructor(Context::class.java).newInstance(layout.context)
        container.layoutParams = LinearLayout.LayoutParams(-1, -2)
        container.gravity = Gravity.CENTER_VERTICAL
        container.orientation = LinearLayout.HORIZONTAL
        container.setPadding(0, container.dp2px(5), 0, container.dp2px(12))

        val freqLabel = TextView::class.java.getConstructor(Context::class.java).newInstance(container.context)
        freqLabel.layoutParams = LinearLayout.LayoutParams(-2, -2)
        freqLabel.textSize = 12f
        freqLabel.setTextColor(infoColor)
        val span = ForegroundColorSpan(freqLabel.getColor(R.color.alter_black))
        freqLabel.highlightArgument(freqLabel.context.getString(R.string.word_detail_cet_freq), examFreq, span)
        container.addView(freqLabel)

        layout.addView(container)
        val examFreqColor: Int
        val examFreqStr: String
        // Buckets: 1 is low, 2 to 5 is mid, 6 or more is high; for example, 7 falls into the high
        // colour and string.
        if (examFreq == 1) {
            examFreqColor = context.getColorValue(R.color.word_detail_examFreq_low)
            examFreqStr = context.getString(R.string.word_detail_cet_lowFreq)
        } else if (examFreq >= 2 && examFreq <= 5) {
            examFreqColor = context.getColorValue(R.color.word_detail_examFreq_mid)
            examFreqStr = context.getString(R.string.word_detail_cet_midFreq)
        } else {
            examFreqColor = context.getColorValue(R.color.word_detail_examFreq_high)
            examFreqStr = context.getString(R.string.word_detail_cet_highFreq)
        }
        // The badge background is a solid rounded rectangle in the bucket colour with a 2dp corner
        // radius.
        val badgeBackground = createRoundedDrawable(examFreqColor, context.dpToPxFloat(2f))
        val badge = TextView::class.java.getConstructor(Context::class.java).newInstance(container.context)
        // The badge is fixed at 28x16dp and sits 4dp right of the label.
        badge.layoutParams = LinearLayout.LayoutParams(badge.dp2px(28), badge.dp2px(16)).apply { leftMargin = badge.dp2px(4) }
        badge.gravity = Gravity.CENTER
        badge.setBackgroundCompat(badgeBackground)
        badge.textSize = 10f
        badge.setTextColor(Color.WHITE)
        badge.text = examFreqStr
        container.addView(badge)
    }


    private fun addDefinitions(layout: LinearLayout, definitions: List<Definition>) {
        val examDefTagColor = context.getColorValue(R.color.word_detail_exam_def)
        // numbering only counts definitions that have a text
        var number = 1
        definitions.forEach { definition ->
            definition.value?.let { definitionText ->
                val item = layout.context.inflateViewWithAttach(R.layout.word_detail_definition_layout, layout, false) as LinearLayout
                item.setPaddingTop(context.dp2px(12))
                layout.addView(item)
                (item.findChildView(R.id.word_detail_definition_number) as TextView).text = "$number."
                // The definition text is converted to a Spanned with a supplier that always
                // returns the blank drawable and a FallbackTagHandler.
                val spanNative = definitionText.toSpanned({
                    context.getDrawableCompat(R.drawable.blank)
                }, FallbackTagHandler(null))
                val def = SpannableStringBuilder(spanNative)
                var examDef: CharSequence = ""
                val examTags = definition.tags ?: mutableListOf()
                // A positive DefExamFreq sets the annotation and stops the loop, overriding any
                // earlier isExamDef. A later isExamDef overrides an earlier one, and a zero or
                // invalid frequency lets the loop continue. For example, with tags [isExamDef "a",
                // DefExamFreq "2"], the formatted frequency string is shown.
                if (examTags.isNotEmpty()) for ((type, _, value) in examTags) {
                    if (value.isNullOrEmpty()) continue
                    if ("DefExamFreq" == type) {
                        val freq = try {
                            value.toFloat().toInt()
                        } catch (ignored: NumberFormatException) {
                            0
                        }
                        if (freq > 0) {
                            examDef = context.getString(R.string.word_detail_graduate_exam_def).format(freq)
                            break
                        }
                    } else if ("isExamDef" == type) {
                        examDef = "[$value]"
                    }
                }
                if (examDef.isNotEmpty()) {
                    def.append(" ").append(examDef)
                    // Start skips the appended space: with a 10-character definition, the space is
                    // at index 10 and the styled annotation spans from 11 to the end.
                    val start = spanNative.length + 1
                    def.setSpan(ForegroundColorSpan(examDefTagColor), start, def.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The true flag makes the 12 a dip size, so the annotation scales with
                    // density.
                    def.setSpan(AbsoluteSizeSpan(12, true), start, def.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                (item.findChildView(R.id.word_detail_definition_content) as DictSelectTextView).also { tv ->
                    tv.isDictSelectable = false
                    // The combined text goes into a DictSelectTextView with dictionary selection
                    // turned off.
                    tv.setText(def)
                }
                number++

                val sentenceList = definition.sentences
                if (sentenceList != null) {
                    addSentences(layout, sentenceList)
                }
            }
        }
    }

    private fun addSentences(layout: LinearLayout, sentences: List<Sentence>) {
        sentences.forEach { sentence ->
            createSentenceView(sentence, -1)?.also {
                layout.addView(it, LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp2px(12) })
            } ?: return@forEach
            var tags = sentence.tags
            if (tags.isNullOrEmpty()) tags = null
            if (null == tags) return@forEach
            // The two passes over the tags put every SentInfo line before every SentAnalyze block,
            // whatever order the tags come in.
            tags.forEach {
                val (type, _, value) = it
                if (value.isNullOrEmpty() || "SentInfo" != type) return@forEach
                val infoView = TextView::class.java.getConstructor(Context::class.java).newInstance(layout.context)
                infoView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply { gravity = Gravity.RIGHT }
                infoView.setPaddingTop(infoView.dp2px(5))
                infoView.textSize = 12f
                infoView.setTextColor(infoColor)
                // Each info line is the localized label followed directly by the tag value; the
                // line is right-aligned and 12sp.
                infoView.text = infoView.context.getString(R.string.word_detail_sentence_info) + value
                layout.addView(infoView)
            }
            tags.forEach {
                val (type, _, value) = it
                if (value.isNullOrEmpty() || "SentAnalyze" != type) return@forEach
                val analyzeView = layout.context.inflateViewWithAttach(R.layout.sentence_anaylze_view, layout, false) as LinearLayout
                (analyzeView.findChildView(R.id.sentence_anaylze_title) as TextView).setText(R.string.word_detail_sentence_analyze)
                // Analysis blocks are indented 30dp from the left with a 5dp top padding, and the
                // content view is filled via setTextOrHide.
                analyzeView.setPadding(context.dp2px(30), context.dp2px(5), 0, 0)
                (analyzeView.findChildView(R.id.sentence_anaylze_content) as TextView).setTextOrHide(value)
                layout.addView(analyzeView)
            }
        }
    }
}
