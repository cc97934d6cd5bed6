/*
 * Renders the synonym and antonym groups of a word into the given LinearLayout. getInfo keeps only
 * entries of type 2 (synonym) or 3 (antonym) and asks createSynAntView for one inflated block per
 * entry. Each block labels its group and lays out every related word as its own tappable text in a
 * FixableLayout. Tapping a word reports a WORD_MOREWORD_RESULT event tagged with the target
 * language, then opens that word's detail page with lex.type.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.RelatedWord
import com.quavivik.dict.ui.widget.FixableLayout
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.SynAntModel
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.setTextOrHide

class WordEntrySynAnt(context: Context, model: SynAntModel) :
    WordDetail<List<RelatedWord>>(context, model) {

    /**
     * Returns null when the entry has no word list, and getInfo then skips it without counting it.
     * Types other than 2 and 3 get an empty label.
     */
    private fun createSynAntView(word: RelatedWord): View? {
        val name = when (word.type) {
            2 -> context.getString(R.string.word_entry_synAnt_synonym)
            3 -> context.getString(R.string.word_entry_synAnt_antonym)
            else -> ""
        }

        val words = word.words ?: return null

        val layout = context.inflateViewWithAttach(R.layout.word_online_synant_layout) as LinearLayout

        layout.requireViewById<TextView>(R.id.word_online_synant_sign).let {
            it.setTextOrHide(name)
        }

        (layout.requireViewById<FixableLayout>(R.id.word_online_synant_words)).let { cLayout ->
            words.forEachIndexed { index, wordD ->
                val w = wordD.value ?: return@forEachIndexed
                // Each word gets its own view so the flowing layout can wrap between words; a word
                // whose value is null gets no view.
                TextViewFixTouchConsume(context).also { view ->
                    TextViewCompat.setTextAppearance(view, R.style.normalText)
                    view.setTextColor(LINKED_WORD_COLOR)
                    // Every word except the list's last carries a trailing ", " inside its span.
                    // Words ["big", "large"] therefore render as "big, " and "large", and the
                    // comma is tappable too.
                    val content = if (index != words.lastIndex) {
                        SpannableStringBuilder("$w, ")
                    } else {
                        SpannableStringBuilder(w)
                    }
                    content.setSpan(
                        object : ClickableSpan() {
                            // The event is reported before the detail page starts. The language
                            // value is the target language's name followed by the langues string.
                            override fun onClick(widget: View) {
                                hashMapOf(
                                    "language" to lex.targetLanguage.name +
                                            context.getString(R.string.langues)
                                ).also {
                                    BuriedPointReporter.reportEvent(
                                        context,
                                        BuriedPointType.WORD_MOREWORD_RESULT,
                                        it
                                    )
                                }
                                WordDetailRenameActivity.start(
                                    context,
                                    w,
                                    lex.type
                                )
                            }

                            // Drops the default link underline and keeps the link color, so each
                            // span looks like the view's plain colored text.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                                ds.color = LINKED_WORD_COLOR
                            }
                        },
                        0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    view.setText(content)
                    // Without a link movement method the ClickableSpan would not receive taps.
                    view.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
                }.also { tv ->
                    cLayout.addView(
                        tv,
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // The 10dp right margin spaces the words apart.
                            rightMargin = context.dpToPx(10)
                        }
                    )
                }
            }
        }
        return layout
    }

    override fun getInfo(layout: LinearLayout) {
        if (data.isEmpty()) return
        var syn = 0
        data.forEach { word ->
            if (word.type != 2 && word.type != 3) return@forEach
            val view = createSynAntView(word) ?: return@forEach
            // Every block after the first one actually added gets 4dp top padding. syn counts only
            // added blocks, so a skipped entry doesn't shift the spacing.
            if (syn != 0) {
                view.setPaddingTop(context.dpToPx(4))
            }
            layout.addView(view)
            syn++
        }
    }

}
