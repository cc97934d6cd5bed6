/*
 * Renders a word's inflections into a LinearLayout in one of two layouts. getInfo scans the list
 * once and stops at the first entry lacking typeStringDesc; if an entry with source 7 appears
 * before that point, a dash_info_view header is added first. For non-Korean targets with a missing
 * description, createTypeStringDescNullView packs every inflection into one FixableLayout;
 * otherwise createInflectionView builds one labelled row per non-empty value. Tapping a clickable
 * word reports WORD_INFLECTION_RESULT with the target language and opens WordDetailRenameActivity
 * for that form.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Inflection
import com.quavivik.dict.ui.widget.FixableLayout
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.InflectionWordsModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.findTypedView
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.dpToPx

class WordEntryInflectionWords(context: Context, model: InflectionWordsModel) :
    WordDetail<List<Inflection>>(context, model) {
    /**
     * Flat layout for entries that lack descriptions: each non-empty value becomes either a
     * wrap-content clickable word or a full-width selectable "type : value" line.
     */
    private fun createTypeStringDescNullView(inflecList: List<Inflection>): View {
        val layout = FixableLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        inflecList.forEachIndexed { index, inflection ->
            val value = inflection.value?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
            val isNumber = inflection.typeString?.trim() ?: ""
            // numeric types, and any type for English, are shown as clickable words
            val isLink = try {
                // Example: a typeString of " 3 " trims to "3" and parses, so it links in any
                // language; "past" fails to parse, so it links only when the target is English and
                // is otherwise shown as "past : value".
                Integer.parseInt(isNumber)
                true
            } catch (e: NumberFormatException) {
                LANG_ENUM.ENGLISH.getShortName() == lex.targetLanguage.shortName
            }
            if (isLink) {
                val view: TextView = TextViewFixTouchConsume(context)
                TextViewCompat.setTextAppearance(view, R.style.normalText)
                val spannableStr = SpannableStringBuilder(value)
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = LINKED_WORD_COLOR
                    }

                    override fun onClick(view: View) {
                        val map = HashMap<String, String>()
                        // The language value is the target language's name followed by the
                        // R.string.langues text.
                        map["language"] =
                            lex.targetLanguage.name + context.getString(R.string.langues)
                        BuriedPointReporter.reportEvent(
                            context,
                            BuriedPointType.WORD_INFLECTION_RESULT,
                            map
                        )
                        WordDetailRenameActivity.start(
                            context,
                            value,
                            lex.type
                        )
                    }
                }
                // The span covers only the value and is set before the separator is appended, so
                // the trailing comma is not clickable.
                spannableStr.setSpan(
                    clickableSpan,
                    0,
                    spannableStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The separator depends on the position in inflecList, not on the position among
                // rendered words, so the comma is left out only after the list's last entry.
                if (index != inflecList.lastIndex) {
                    spannableStr.append(",  ")
                }
                view.text = spannableStr
                view.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
                val params =
                    ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                layout.addView(view, params)
            } else {
                val view = TextView(context)
                val str = "$isNumber : $value"
                view.text = SpannableStringBuilder(str)
                TextViewCompat.setTextAppearance(view, R.style.normalText)
                view.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
                view.setTextIsSelectable(true)
                val params = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
                layout.addView(view, params)
            }
        }
        return layout
    }

    /**
     * Builds one row from word_online_inflection_layout with a type label and the value: plain
     * selectable text for Korean targets, a single clickable link otherwise. index is the position
     * in data, so any entry that is not first in data gets 6dp of top padding, even if every
     * earlier entry was skipped.
     */
    private fun createInflectionView(inflection: Inflection, index: Int): View {
        val rootView = context.inflateViewWithAttach(
            R.layout.word_online_inflection_layout
        ) as LinearLayout

        if (index != 0) {
            rootView.setPaddingTop(context.dpToPx(6))
        }
        val isKorean: Boolean = LANG_ENUM.KOREAN.getShortName() == lex.targetLanguage.shortName
        val sign = rootView.findTypedView<TextView>(R.id.word_online_inflection_sign)

        // Korean entries without a description fall back to typeString for the label, and a
        // full-width colon is appended; an empty label is passed when the chosen field is null.
        val signText: CharSequence =
            if (isKorean && inflection.typeStringDesc.isNullOrEmpty()) {
                inflection.typeString?.plus("：") ?: ""
            } else {
                inflection.typeStringDesc?.plus("：") ?: ""
            }
        sign.setTextOrHide(signText)

        val words = rootView.findTypedView<TextViewFixTouchConsume>(
            R.id.word_online_inflection_words
        )
        TextViewCompat.setTextAppearance(words, R.style.normalText)
        // Korean text is drawn in alter_black instead of the link color, and the span's
        // updateDrawState below reuses this same color.
        val linkColor = if (isKorean) {
            context.getColorValue(R.color.alter_black)
        } else {
            LINKED_WORD_COLOR
        }
        words.setTextColor(linkColor)

        val str: String = inflection.value ?: ""
        if (isKorean) {
            words.setTextIsSelectable(true)
            words.setTextOrHide(str)
        } else {
            val spannableStr = SpannableStringBuilder(str)

            val clickableSpan: ClickableSpan = object : ClickableSpan() {

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = linkColor
                }

                override fun onClick(widget: View) {
                    val map = HashMap<String, String>()
                    map["language"] =
                        lex.targetLanguage.name + context
                            .getString(R.string.langues)
                    BuriedPointReporter.reportEvent(
                        context,
                        BuriedPointType.WORD_INFLECTION_RESULT,
                        map
                    )
                    WordDetailRenameActivity.start(
                        context,
                        str,
                        lex.type
                    )
                }
            }
            spannableStr.setSpan(
                clickableSpan,
                0,
                spannableStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            words.text = spannableStr
            words.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
        }
        return rootView
    }

    override fun getInfo(layout: LinearLayout) {
        if (data.isEmpty()) return
        var typeStringNull = false
        var hasOnline = false
        // Because of the break, source is checked only for entries before the first missing
        // description: if the first entry lacks one, no header is added even when a later entry
        // has source 7.
        for (inflection in data) {
            val typeDesc = inflection.typeStringDesc
            if (typeDesc.isNullOrEmpty()) {
                typeStringNull = true
                break
            }
            if (!hasOnline && inflection.source == 7) hasOnline = true
        }
        if (hasOnline) {
            layout.addView(
                layout.context.inflateViewWithAttach(
                    R.layout.dash_info_view,
                    layout,
                    false
                ) as LinearLayout
            )
        }
        val isKoreanWord = LANG_ENUM.KOREAN.getShortName() == lex.targetLanguage.shortName
        // Korean targets always take the per-row path, even when descriptions are missing, because
        // createInflectionView falls back to typeString for the label.
        if (typeStringNull && !isKoreanWord) {
            layout.addView(createTypeStringDescNullView(data))
        } else {
            data.forEachIndexed { index, inflection ->
                val words = inflection.value ?: return@forEachIndexed
                if (words.isEmpty()) return@forEachIndexed
                layout.addView(createInflectionView(inflection, index))
            }
        }
    }
}
