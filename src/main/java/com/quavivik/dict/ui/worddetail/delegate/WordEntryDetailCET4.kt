/*
 * Builds the detail section for a CET-style dictionary entry inside a caller-supplied vertical
 * LinearLayout. getInfo is the entry point. It adds an inflated header picture first. addTags then
 * adds an exam-frequency row followed by ability badges. addWordDetail adds up to MAX_POS_SIZE
 * part-of-speech blocks, each with up to MAX_DEF_SIZE numbered definitions, and then one example
 * sentence. Every view is appended in call order, so the call order in getInfo fixes the on-screen
 * order. The entry comes from the inherited data property, and subclasses change only the picture
 * and dspId.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.quavivik.dict.R
import com.quavivik.dict.bean.FallbackTagHandler
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.Sentence
import com.quavivik.dict.framework.http.RspModel.Tags
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.worddetail.model.DetailCET4Model
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.BitmapUtils.createRoundedDrawable
import com.quavivik.dict.utils.dp2px
import com.quavivik.dict.utils.dp2pxFloat
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.toSpanned
import com.quavivik.framework.env.HJEnvironment

open class WordEntryDetailCET4(context: Context, model: DetailCET4Model) :
    WordDetailSentence<DictEntry>(context, model), IWordDetailDSP {
    /**
     * Lazy, so the color is resolved on first use; the frequency text, the ability badges and the
     * sentence info lines all share it.
     */
    private val infoColor by lazy { context.getColorValue(R.color.common_word_information) }
    /**
     * Open so subclasses can swap the header picture that getInfo sets.
     */
    protected open val sourcePicId: Int = R.drawable.pic_spark_cet4

    /**
     * Returns one id string when the environment code equals ENV_ALPHA and another in every other
     * environment.
     */
    override val dspId: String
        get() = if (HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA) {
            "1313"
        } else {
            "561"
        }

    /**
     * The header is inflated with attach set to false and added explicitly below, so it lands
     * before the tag row and the definitions.
     */
    override fun getInfo(layout: LinearLayout) {
        (layout.context.inflateViewWithAttach(
            R.layout.dash_info_view,
            layout,
            false
        ) as LinearLayout).apply {
            // 图片
            findView<ImageView>(R.id.dash_info_content).setImageResource(sourcePicId)
            layout.addView(this)
        }

        // 标签
        addTags(layout)

        // 单词释义
        addWordDetail(layout)
    }

    private fun addTags(layout: LinearLayout) {
        // A null or empty tag list ends here, so neither the frequency row nor any ability badge
        // is shown.
        val tags = data.tags?.takeIf { it.isNotEmpty() } ?: return
        // 考试出现频率
        var freq = 0
        // The last exam-freq tag wins. Values are parsed as a float and then truncated, so "3.7"
        // gives 3. A tag with a null value resets freq to 0, while an unparseable value keeps the
        // earlier freq.
        for (d in tags) {
            if (d.type == "exam-freq") {
                try {
                    freq = d.value?.toFloat()?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                }
            }
        }

        // A frequency below 1 hides the whole row, including any ability badges the tags would
        // have produced.
        if (freq < 1) {
            return
        }
        // The row holds the formatted frequency label first, then the frequency badge, then the
        // ability badges.
        val tagLayout = createTagLayout(freq)
        addFreqView(tagLayout, freq)
        addTagViews(tagLayout, tags)
        layout.addView(
            tagLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun addTagViews(layout: LinearLayout, tags: List<Tags>) {
        // One drawable instance is shared as the background of every ability badge in the row.
        val drawable = context.run { createRoundedDrawable(getColorValue(R.color.word_detail_examAbility), dpToPxFloat(2f)) }

        // 听读写译
        for (d in tags) {
            // Parsed like the frequency, so only a value that truncates to exactly 1 (for example
            // "1" or "1.9") produces a badge.
            var value = 0
            try {
                value = d.value?.toFloat()?.toInt() ?: 0
            } catch (e: NumberFormatException) {
            }

            if (value != 1) {
                continue
            }
            // Types not matched below leave stringId at 0 and produce no badge.
            var stringId = 0
            when (d.type) {
                "reading-ability" -> {
                    stringId = R.string.word_detail_cet_read
                }
                "writing-ability" -> {
                    stringId = R.string.word_detail_cet_write
                }
                "listening-ability" -> {
                    stringId = R.string.word_detail_cet_listen
                }
                "translation-ability" -> {
                    stringId = R.string.word_detail_cet_translate
                }
            }
            if (stringId != 0) {
                layout.context.run {
                    TextView(this).apply {
                        this.layoutParams = LinearLayout.LayoutParams(
                            dp2px(20),
                            dp2px(18)
                        ).apply {
                            this.leftMargin = dp2px(10)
                        }
                        this.gravity = Gravity.CENTER
                        this.setBackgroundCompat(drawable)
                        this.textSize = 12f
                        this.setTextColor(infoColor)
                        this.setText(stringId)
                        layout.addView(this)
                    }
                }
            }
        }
    }


    /**
     * freq 1 maps to low, 2..5 to mid, and anything else to high, so freq 7 is high. The caller
     * only passes freq ≥ 1, so the else branch only sees values above 5.
     */
    private fun addFreqView(layout: LinearLayout, freq: Int) {
        var colorId: Int
        var stringId: Int
        when {
            freq == 1 -> {
                colorId = R.color.word_detail_examFreq_low
                stringId = R.string.word_detail_cet_lowFreq
            }
            freq in 2..5 -> {
                colorId = R.color.word_detail_examFreq_mid
                stringId = R.string.word_detail_cet_midFreq
            }
            else -> {
                colorId = R.color.word_detail_examFreq_high
                stringId = R.string.word_detail_cet_highFreq
            }
        }
        layout.context.run {
            TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    dp2px(28), dp2px(16)
                ).apply {
                    leftMargin = dp2px(4)
                }
                gravity = Gravity.CENTER
                setBackgroundCompat(createRoundedDrawable(getColor(colorId), dp2pxFloat(2f)))
                textSize = 10f
                setTextColor(Color.WHITE)
                setText(stringId)
                layout.addView(this)
            }
        }
    }

    /**
     * The frequency string resource is formatted with freq, and the first occurrence of freq's
     * digits in the result is colored. For freq 12 the text "12" is colored, as long as no earlier
     * "12" appears in the resource text.
     */
    private fun createTagLayout(freq: Int): LinearLayout {
        val format = String.format(
            context.getString(R.string.word_detail_cet_freq),
            freq
        )
        val sb = SpannableStringBuilder(format)
        val df = freq.toString()
        val freqIndex = format.indexOf(df, 0, false)
        // indexOf returns -1 when the formatted text does not contain the number; the label is
        // then shown without the color span.
        if (freqIndex != -1) {
            sb.setSpan(
                ForegroundColorSpan(context.getColorValue(R.color.alter_black)),
                freqIndex,
                freqIndex + df.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return context.run {
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                // The larger bottom padding separates this row from the definitions added after
                // it.
                setPadding(0, dp2px(5), 0, dp2px(12))
                val tv = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textSize = 12f
                    setTextColor(infoColor)
                    setText(sb)
                }

                addView(tv)
            }
        }
    }

    private fun addWordDetail(layout: LinearLayout) {
        // With no parts of speech, neither definitions nor the example sentence are added.
        val posArray = data.partOfSpeeches?.takeIf { it.isNotEmpty() } ?: return

        // index only advances for parts that have definitions, so skipped parts do not use up the
        // limit. With six parts where the second has none, parts 1, 3, 4 and 5 are shown.
        val posSize = if (posArray.size > MAX_POS_SIZE) MAX_POS_SIZE else posArray.size
        val typeface = FontUtils.getTypeface()

        var index = 0
        for (part in posArray) {
            if (index == posSize) {
                break
            }

            // A null type string still renders the definitions, just without a label box.
            val type: CharSequence = part.typeString ?: ""
            val definitions = part.definitions?.takeIf { it.isNotEmpty() } ?: continue

            // The label row sits directly in the outer layout, above the definitions of that part.
            if (type.isNotEmpty()) {
                layout.context.run {
                    LinearLayout(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                        // index counts rendered parts, so only the first rendered label gets the
                        // smaller top gap.
                        setPaddingTop(
                            if (index == 0) {
                                dp2px(4)
                            } else {
                                dp2px(16)
                            }
                        )
                        val tv = TextView(context).apply {
                            this.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(18)
                            )
                            setPadding(dp2px(5), 0, dp2px(5), 0)
                            setBackgroundResource(R.drawable.bg_word_detail_type)
                            gravity = Gravity.CENTER
                            textSize = 12f
                            setTextColor(Color.WHITE)
                            // The typeface is fetched once before the loop and reused for every
                            // label.
                            this.typeface = typeface
                            text = type
                        }
                        addView(tv)
                    }.also {
                        layout.addView(it)
                    }
                }
            }


            // Definitions are appended to the outer layout after the label, not inside the label
            // row.
            addDefinitions(layout, definitions)
            index++
        }
        // The sentence comes only from the first definition of the first part of speech; if that
        // definition has no sentences, none is shown.
        posArray.firstOrNull()?.definitions?.firstOrNull()?.sentences?.let { sentence ->
            addSentence(layout, sentence)
        }
    }

    private fun addSentence(layout: LinearLayout, sentence: List<Sentence>) {
        // Picks the first sentence that has both an origin and a translation; if none qualifies,
        // even the heading is skipped.
        val choice = sentence.firstOrNull {
            !it.origin.isNullOrEmpty() && !it.translate.isNullOrEmpty()
        } ?: return
        // A null view also skips the heading, because the heading is added only after this check.
        val view = createSentenceView(choice, 1) ?: return

        layout.context.run {
            TextView(this)
                .apply {
                    setPaddingTop(dp2px(20))
                    TextViewCompat.setTextAppearance(this, R.style.normalText_gray3)
                    setText(R.string.word_detail_choice_sentence)
                }
                .also(layout::addView)

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sentence view spans the full
            // width.
            layout.addView(view, LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = this@WordEntryDetailCET4.context.dpToPx(12)
            })
        }

        // Each tag of type sentenceExamInfo with a non-empty value adds its own right-aligned
        // line: the label resource followed by the tag value.
        choice.tags?.takeIf { it.isNotEmpty() }?.let { tags ->
            tags.filter { it.value.isNullOrEmpty().not() }.onEach { tag ->
                if (tag.type != "sentenceExamInfo") {
                    return@onEach
                }
                layout.context.run {
                    TextView(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.RIGHT
                        }
                        setPaddingTop(dp2px(12))
                        setTextColor(infoColor)
                        textSize = 12f
                        text = getString(R.string.word_detail_sentence_info) + tag.value
                        layout.addView(this)
                    }
                }

            }
        }
    }

    /**
     * Definitions are numbered from 1. Entries with a null or empty value are skipped without
     * using a number. Rendering stops once defSize views have been added, so 8 valid definitions
     * show 6.
     */
    private fun addDefinitions(layout: LinearLayout, list: List<Definition>) {
        var defSize = list.size
        if (defSize > MAX_DEF_SIZE) {
            defSize = MAX_DEF_SIZE
        }
        val examColor = context.getColorValue(R.color.word_detail_exam_def)
        var index = 1
        list.onEach list@{ def ->

            val addDef = def.value?.takeIf { it.isNotEmpty() }
                ?: return@list

            layout.context.run {
                val innerLayout = (inflateViewWithAttach(
                    R.layout.word_detail_definition_layout,
                    layout,
                    false
                ) as LinearLayout).apply {
                    setPaddingTop(this@WordEntryDetailCET4.context.dpToPx(12))
                }

                innerLayout.findView<TextView>(R.id.word_detail_definition_number).text =
                    "$index."

                // The definition markup is turned into a Spanned; the getter lambda returns the
                // blank drawable for any image request, and unknown tags go to FallbackTagHandler.
                val spanned: Spanned = addDef.toSpanned(
                    getter = {
                        this@WordEntryDetailCET4.context.getDrawableCompat(R.drawable.blank)
                    },
                    handler = FallbackTagHandler(null)
                )

                val spannableStringBuilder: SpannableStringBuilder =
                    SpannableStringBuilder(spanned)
                // Only the first isExamDef tag whose value truncates to 1 appends the marker; the
                // break stops further tags.
                val tags = def.tags ?: ArrayList()

                if (tags.isNotEmpty()) {
                    for (tag in tags) {
                        val type: String = tag.type ?: continue
                        val value: String? = tag.value ?: continue
                        if (value.isNullOrEmpty() || type != "isExamDef") {
                            continue
                        }

                        var isExam = 0
                        try {
                            // An unparseable value leaves isExam at 0, so no marker is added.
                            isExam = value.toFloat().toInt()
                        } catch (e: NumberFormatException) {
                        }

                        if (isExam == 1) {
                            spannableStringBuilder
                                .append(" ")
                                .append(this@WordEntryDetailCET4.context.getString(R.string.word_detail_exam_def))

                            // The +1 skips the appended space, so the spans cover only the marker
                            // text. For a 10-character definition, the space sits at index 10 and
                            // the marker runs from 11 to the end.
                            val start: Int = spanned.length + 1
                            spannableStringBuilder
                                .setSpan(
                                    ForegroundColorSpan(
                                        examColor
                                    ),
                                    start,
                                    spannableStringBuilder.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            // The true flag makes 12 a dip size rather than pixels.
                            spannableStringBuilder.setSpan(
                                AbsoluteSizeSpan(12, true),
                                start,
                                spannableStringBuilder.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            break
                        }
                    }
                }

                innerLayout.findView<DictSelectTextView>(R.id.word_detail_definition_content)
                    .apply {
                        // Selection is turned off for definition text.
                        isDictSelectable = false
                        text = spannableStringBuilder
                    }

                layout.addView(innerLayout)

                // The post-increment compares this definition's number before advancing. Since run
                // and onEach are inline, return exits addDefinitions entirely once defSize
                // definitions are shown.
                if (index++ == defSize) {
                    return
                }
            }

        }
    }

    /**
     * The limits are shared by addWordDetail (parts of speech) and addDefinitions (definitions per
     * part).
     */
    companion object {
        private const val MAX_POS_SIZE = 4
        private const val MAX_DEF_SIZE = 6
    }


}
