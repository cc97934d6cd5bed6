/*
 * Renders a dictionary entry's parts of speech into a LinearLayout: each gets an optional type
 * badge with a pronunciation, then numbered definitions, each followed by a limited number of
 * example sentences. getInfo drives the flow: addDetail walks the parts of speech and passes each
 * one's definitions to addDefinitions, and addMoreButton is called only after that. While showMore
 * is false, addDetail caps how many parts of speech and definitions appear, and it sets
 * showMoreButton whenever it cuts anything. expandBI reports the show-more event with the model's
 * injected parameters.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.bean.FallbackTagHandler
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.worddetail.model.EECommentModel
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.dip
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findTypedView
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setPaddingLeft
import com.quavivik.dict.utils.setPaddingRight
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.toSpanned

class WordEntryEEComment(context: Context, model: EECommentModel) :
    WordDetailSentence<DictEntry>(context, model),
    IWordDetailExpandable {
    /**
     * Caps used only while showMore is false: parts of speech, definitions when exactly one part
     * of speech is shown versus several, and example sentences per definition.
     */
    companion object {
        private const val MAX_SHOW_PARTOFSPEECH = 2
        private const val MAX_SHOW_DEFINITION_SINGLE_POS = 4
        private const val MAX_SHOW_DEFINITION_MULTI_POS = 2
        private const val MAX_SHOW_SENTENCE = 3
    }
    override var onExpandListener: IWordDetailExpandable.OnExpandListener? = null
    override var showMoreButton = false
    /**
     * When true, addDetail applies no caps on parts of speech or definitions; the sentence cap in
     * addDefinitions still applies.
     */
    override var showMore = false

    /**
     * size is the number of parts of speech to render, and the early return ends the whole method
     * once that many have been rendered.
     */
    private fun addDetail(layout: LinearLayout, list: List<PartOfSpeech>) {
        val ph = FontUtils.getTypeface()
        var size = list.size
        if (!showMore) {
            // Example: with showMore false and three parts of speech, size drops to 2 and
            // showMoreButton becomes true; with two or fewer, size stays at list.size.
            if (size > MAX_SHOW_PARTOFSPEECH) {
                showMoreButton = true
                size = MAX_SHOW_PARTOFSPEECH
            }
        }

        var pos = 0
        list.forEach {
            if (pos == size) return
            // Entries without definitions are skipped without advancing pos, so they get no header
            // and do not count toward size.
            val definitions = it.definitions?.takeIf { it.isNotEmpty() } ?: return@forEach
            val typeStr = it.typeString ?: ""
            // The badge row is built only for a non-empty type other than the literal "none"; the
            // definitions are still added when it is skipped.
            if (typeStr.isNotEmpty() && typeStr != "none") {
                val top = LinearLayout(layout.context)
                top.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                top.orientation = LinearLayout.HORIZONTAL
                if (pos != 0) top.setPaddingTop(top.dip(30))

                val posView = TextView(top.context)
                posView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, posView.dip(18)).apply {
                    this.gravity = Gravity.CENTER_VERTICAL
                }
                posView.setPaddingLeft(posView.dip(5))
                posView.setPaddingRight(posView.dip(5))
                posView.gravity = Gravity.CENTER
                posView.setBackgroundResource(R.drawable.bg_word_detail_type)
                posView.textSize = 12f
                posView.setTextColor(Color.WHITE)
                posView.typeface = ph
                posView.text = typeStr
                top.addView(posView)

                // Uses the first pronunciation with a non-empty value and wraps it in slashes; if
                // there is none, the row holds only the badge.
                val pro: String = it.pronounces?.firstOrNull { v ->
                    (v.value?.length ?: 0) > 0
                }?.value ?: ""
                if (pro.isNotEmpty()) {
                    val proView = TextView(top.context)
                    proView.setPaddingLeft(proView.dip(6))
                    TextViewCompat.setTextAppearance(proView, R.style.normalText_gray3)
                    proView.typeface = ph
                    proView.text = "/$pro/"
                    top.addView(proView)
                }
                layout.addView(top)
            }
            val max = definitions.size
            var definitionSize = max
            // The cap depends on size, not on how many parts actually render: a single part of
            // speech with 6 definitions shows 4. Two parts show at most 2 definitions each, even
            // if one of them has no definitions.
            if (!showMore) {
                if (size == 1 && definitionSize > MAX_SHOW_DEFINITION_SINGLE_POS) {
                    showMoreButton = true
                    definitionSize = MAX_SHOW_DEFINITION_SINGLE_POS
                }
                if (size != 1 && definitionSize > MAX_SHOW_DEFINITION_MULTI_POS) {
                    showMoreButton = true
                    definitionSize = MAX_SHOW_DEFINITION_MULTI_POS
                }
            }
            addDefinitions(layout, definitions, definitionSize)
            pos++
        }
    }

    /**
     * pos counts only definitions with non-empty text, so numbering runs 1., 2., … without gaps,
     * and the early return stops the method after size of them.
     */
    private fun addDefinitions(layout: LinearLayout, list: List<Definition>, size: Int) {
        var pos = 0
        list.forEach {
            if (pos == size) return
            val value = it.value?.takeIf { it.isNotEmpty() } ?: return@forEach
            val definitionLayout = layout.context.inflateViewWithAttach(
                R.layout.word_detail_definition_layout,
                layout,
                false
            ) as LinearLayout
            definitionLayout.findTypedView<TextView>(R.id.word_detail_definition_number).text = "${pos + 1}."

            definitionLayout.findTypedView<DictSelectTextView>(R.id.word_detail_definition_content).text =
                value.toSpanned({ context.getDrawableCompat(R.drawable.blank) }, FallbackTagHandler(null))
            definitionLayout.setPaddingTop(context.dpToPx(if (pos == 0) 16 else 24))
            layout.addView(definitionLayout)
            pos++
            val examples = it.sentences?.takeIf { it.isNotEmpty() } ?: return@forEach
            var examplePos = 0
            examples.forEach {
                // once the limit is reached the remaining sentences are skipped
                if (examplePos == MAX_SHOW_SENTENCE) return@forEach
                // A null from createSentenceView skips that sentence without advancing examplePos,
                // so it does not use up one of the three slots.
                val v = createSentenceView(it, 0) ?: return@forEach
                val p = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                p.topMargin = context.dpToPx(12)
                layout.addView(v, p)
                examplePos++
            }
        }
    }

    override fun expandBI() {
        BuriedPointReporter.reportEvent(
            context,
            BuriedPointType.WORD_MONO_SHOWMORE,
            model.injectParams()
        )
    }

    /**
     * A missing or empty list returns before anything is added, including the more button;
     * addDetail runs first so showMoreButton is already set when addMoreButton is called.
     */
    override fun getInfo(layout: LinearLayout) {
        val list = data.partOfSpeeches?.takeIf { it.isNotEmpty() } ?: return
        addDetail(layout, list)
        addMoreButton(layout)
    }
}
