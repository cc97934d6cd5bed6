/*
 * Renders the phrase list of a dictionary entry into a LinearLayout, using only related-word
 * groups of type 1 and numbering each phrase that has both a value and a definition. getInfo walks
 * those groups, caps the count at five or fifteen depending on showMore, and raises showMoreButton
 * when the short list overflows. createPhraseView builds each row: source 7 phrases get plain
 * selectable text under a group title, and all others get a colored link that reports an event and
 * opens that phrase's own detail page.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.RelatedWord
import com.quavivik.dict.framework.http.RspModel.Word
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.PhraseDetailModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.StringHelper
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setTextOrHide
import java.util.HashMap

class WordEntryPhraseDetail(context: Context, model: PhraseDetailModel) :
    WordDetail<DictEntry>(context, model),
    IWordDetailExpandable {

    override var showMoreButton = false
    override var onExpandListener: IWordDetailExpandable.OnExpandListener? = null
    override fun buttonInfo(): String? {
        return context.getString(R.string.word_detail_more_phrase)
    }

    /**
     * Chooses the cap in getInfo: fifteen phrases when true, five otherwise.
     */
    override var showMore = false


    override fun expandBI() {

    }


    companion object {
        private const val MAX_PHRASE_COUNT = 15
        private const val MAX_SHOW_PHRASE_COUNT = 5
    }


    override fun getInfo(layout: LinearLayout) {
        val relatedWords: List<RelatedWord>? = data.relatedWords
        if (relatedWords == null) {
            return
        }
        val maxCount = if (showMore) MAX_PHRASE_COUNT else MAX_SHOW_PHRASE_COUNT
        var count: Int = 0
        for (word: RelatedWord in relatedWords) {
            // Groups whose type is not 1 are skipped whole, as are groups with null words.
            if (word.type != 1) {
                continue
            }
            val words: List<Word> = word.words ?: continue
            var first = true
            for (w in words) {
                val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // This is set before the skip check, so count here is the number of phrases
                // already shown. Only the first shown phrase gets no top margin, and later ones
                // get 12 dp.
                lp.topMargin = if (count == 0) 0 else context.dpToPx(12)
                if (TextUtils.isEmpty(w.value) || TextUtils.isEmpty(w.definition)) {
                    continue
                }
                // Skipped phrases do not count, so count is the 1-based number printed in the row.
                // The break leaves only this group, so each later group can push count one further
                // past the cap.
                count++
                if (count > maxCount) {
                    break
                }
                // source 7 phrases get a title above them and are shown without a link
                val vDetail: View = if (w.source == 7) {
                    if (first) {
                        val vTitle: LinearLayout = inflateViewWithAttach(
                            layout.context,
                            R.layout.dash_info_view,
                            layout,
                            false
                        ) as LinearLayout
                        // The title is appended directly before the group's first source 7
                        // phrase; first resets per group, so each such group gets its own title.
                        layout.addView(vTitle)
                        first = false
                    }
                    createPhraseView(w, count, false)
                } else {
                    createPhraseView(w, count, true)
                }
                layout.addView(vDetail, lp)
            }
        }
        // With the cap of five, a sixth valid phrase makes count 6, is not drawn, and turns on the
        // more button. In the expanded state, an overflow past fifteen is cut without a button.
        if (!showMore && count > maxCount) {
            showMoreButton = true
        }
        addMoreButton(layout)
    }

    /**********************************************************************
     * private methods
     */
    @SuppressLint("SetTextI18n")
    private fun createPhraseView(word: Word, index: Int, originalPhrase: Boolean): View {
        // Inflated without a parent; the row's layout params come from the caller's addView.
        val contentView: RelativeLayout = inflateViewWithAttach(
            context,
            R.layout.word_online_phrase_layout,
            null,
            false
        ) as RelativeLayout
        val tvIndex: TextView = contentView.findViewById(R.id.word_online_phrase_index)
        // Prints the running count as the row label, so 3 becomes "3.".
        tvIndex.text = index.toString() + "."
        val phraseLayout: FrameLayout = contentView.findViewById(R.id.word_online_phrase_desc_layout)
        val tvContent: TextView = if (originalPhrase) {
            val tvPhrase: TextViewFixTouchConsume = TextViewFixTouchConsume::class.java.getConstructor(Context::class.java).newInstance(phraseLayout.context)
            TextViewCompat.setTextAppearance(tvPhrase, R.style.normalText)
            tvPhrase.setTextColor(LINKED_WORD_COLOR)
            val value: String = word.value ?: ""
            val string = SpannableStringBuilder(value)
            // One ClickableSpan covers the whole phrase, so a tap anywhere on it reports the
            // language and opens the detail screen for that phrase with the entry's type.
            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val map = HashMap<String, String>().apply {
                        put("language", lex.targetLanguage.code + tvPhrase.context.getString(R.string.langues))
                    }
                    BuriedPointReporter.reportEvent(tvPhrase.context, BuriedPointType.WORD_PHRASE_RESULT, map )
                    WordDetailRenameActivity.start(
                        tvPhrase.context,
                        value,
                        lex.type
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Drops the link underline and reapplies the fixed link color after the
                    // default state is applied.
                    ds.isUnderlineText = false
                    ds.color = LINKED_WORD_COLOR
                }
            }, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPhrase.setText(string)
            // A link movement method is what routes taps to the ClickableSpan; without one,
            // onClick never fires.
            tvPhrase.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
            tvPhrase
        } else {
            val tvPhrase: DictSelectTextView = DictSelectTextView::class.java.getConstructor(Context::class.java).newInstance(phraseLayout.context)
            TextViewCompat.setTextAppearance(tvPhrase, R.style.normalText_black)
            tvPhrase.setTextIsSelectable(true)
            tvPhrase.setText(word.value)
            tvPhrase
        }
        phraseLayout.addView(tvContent)
        val tvComment = contentView.findViewById<DictSelectTextView>(R.id.word_online_phrase_comment)
        TextViewCompat.setTextAppearance(tvComment, R.style.normalText_gray2)
        tvComment.setTextIsSelectable(true)
        tvComment.setTextOrHide(word.definition)
        // When the entry's source language is Chinese and the phrase contains Chinese characters,
        // dict selection is turned off on a plain source 7 phrase and left on the definition.
        // Otherwise it is turned off on the definition.
        if (LANG_ENUM.CHINESE.shortName == this.lex.fromShortName && StringHelper.containsChinese(
                word.value ?: ""
            )
        ) {

            if (tvContent is DictSelectTextView) {
                tvContent.isDictSelectable = false
            }
        } else {
            tvComment.isDictSelectable = false
        }
        return contentView
    }
}
