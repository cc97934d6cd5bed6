/*
 * Renders a dictionary entry's part-of-speech definitions into a LinearLayout and keeps a
 * plain-text copy of what it rendered in mText. getInfo chooses between two builders. For dictType
 * 0 when lex.toShortName is English, linkTextInfo splits definitions into separate clickable
 * TextViews. Otherwise normalTextInfo builds one block per part of speech, and the block's layout
 * changes when the target language is Japanese or Korean. Each builder overwrites mText when it
 * finishes, so mText reflects only the latest getInfo call. dspId picks an identifier from the
 * target language and the environment, and loadDSPView runs the inherited loader only when that
 * identifier is non-empty.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.quavivik.dict.R
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.SimpleExplainModel
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.LANG_ENUM.ENGLISH
import com.quavivik.dict.utils.LANG_ENUM.JAPANESE
import com.quavivik.dict.utils.LANG_ENUM.KOREAN
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.StringHelper
import com.quavivik.dict.utils.dip
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.framework.env.HJEnvironment

import java.util.ArrayList

import kotlin.text.Regex

open class WordEntrySimpleExplain(context: Context, model: SimpleExplainModel) :
    WordDetail<DictEntry>(context, model), IWordDetailDSP {

    /**
     * Text gathered by the last builder that ran; stays null until getInfo has completed a build.
     */
    private var mText: String? = null

    /**
     * Trims each definition value, splits it on ';', and adds every non-blank piece to group as
     * its own TextView. Non-ASCII pieces are rendered as HTML asynchronously and are left out of
     * mText; ASCII pieces become link spans. Example: "go; leave;" splits to "go" and " leave",
     * which gives two views and mText "go;leave".
     */
    private fun linkTextInfo(group: ViewGroup) {
        val params = data.partOfSpeeches ?: return
        // Counts the ASCII pieces across all parts of speech, so a ';' separator goes before every
        // piece in sbText except the very first.
        var index = 0
        val sbText = StringBuilder()
        // first is reset for each part of speech, so the first view of each part gets no top
        // margin and the later ones get 8dp.
        params.forEach { pos ->
            var first = true
            pos.definitions?.forEach {
                // return@forEach skips only this definition when its value is null; the loop
                // carries on with the rest.
                val text = it.value?.trim()?.toString() ?: return@forEach
                val texts: Array<String> = if (text.contains(";")) {
                    // dropLastWhile removes only trailing empty pieces; empty pieces in the middle
                    // are skipped by the isEmpty check below.
                    text.split(Regex(";")).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                } else {
                    arrayOf(text)
                }
                texts.forEach { rawText ->
                    val currentText = rawText.trim()
                    if (currentText.isEmpty()) {
                        return@forEach
                    }
                    val tv = TextViewFixTouchConsume(context)
                    if (!StringHelper.isAsciiText(currentText)) {
                        NetworkUtils.setHtmlTextAsync(tv, currentText, null)
                    } else {
                        val spannableString = SpannableStringBuilder(currentText)
                        // The lexicon may be null; in that case the span still shows but onClick
                        // returns without opening anything.
                        val lexicon = LexiconLoader.getLexiconByLang(lex.targetLanguage.shortName, true)
                        // For "[run]" the span covers only "run", from index 1 to length-1, and
                        // the click passes the text without brackets. The length > 2 guard leaves
                        // "[]" with no span, because nothing sits inside it.
                        if (currentText.startsWith("[") && currentText.endsWith("]")) {
                            if (spannableString.length > 2) {
                                spannableString.setSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        val lexiconType = lexicon?.type ?: return
                                        WordDetailRenameActivity.start(
                                            this@WordEntrySimpleExplain.context,
                                            currentText.substring(1, currentText.length - 1), lexiconType
                                        )
                                    }

                                    // Drops the default link underline and uses the shared
                                    // linked-word colour.
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.isUnderlineText = false
                                        ds.color = LINKED_WORD_COLOR
                                    }
                                }, 1, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        } else {
                            // An unbracketed piece is linked as a whole, and the click passes it
                            // unchanged.
                            spannableString.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val lexiconType = lexicon?.type ?: return
                                    WordDetailRenameActivity.start(
                                        this@WordEntrySimpleExplain.context,
                                        currentText, lexiconType
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.isUnderlineText = false
                                    ds.color = LINKED_WORD_COLOR
                                }
                            }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        if (index != 0) {
                            sbText.append(";")
                        }
                        sbText.append(spannableString.toString())
                        index++
                        tv.text = spannableString
                    }
                    // The movement method lets ClickableSpans receive taps; it is set on the HTML
                    // views too.
                    tv.movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
                    TextViewCompat.setTextAppearance(tv, R.style.normalText_black)
                    val linearParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    if (first) {
                        first = false
                    } else {
                        linearParams.topMargin = context.dpToPx(8)
                    }
                    group.addView(tv, linearParams)

                }
            }
        }
        mText = sbText.toString()
    }

    /**
     * Returns early when partOfSpeeches is null or empty and leaves mText untouched. A part with a
     * real type label (non-empty and not "none") gets an inflated label-plus-content block. Any
     * other part becomes an HTML string in a plain or dictionary-selectable TextView.
     */
    private fun normalTextInfo(layout: LinearLayout) {
        val params = data.partOfSpeeches?.takeUnless { it.isEmpty() } ?: return


        var sbText = StringBuilder()
        val margin12 = context.dpToPx(12)
        params.forEachIndexed { index, pos ->
            val definitions = StringBuilder()
            val type = pos.typeString ?: ""
            val contents = pos.definitions ?: ArrayList()
            if (type.isNotEmpty() && "none" != type) {
                val view = layout.context.inflateViewWithAttach(
                    R.layout.word_simple_explain_layout, layout, false
                ) as LinearLayout
                val tvTip = view.findView<TextView>(R.id.word_online_part_of_speech)
                val tvContent = view.findView<DictSelectTextView>(R.id.word_online_explain)
                TextViewCompat.setTextAppearance(tvContent, R.style.normalText_black)
                // Word selection in the content view is switched on only when lex.toShortName is
                // Japanese.
                tvContent.isDictSelectable = JAPANESE.shortName == lex.toShortName
                val textTip: String
                // For target languages other than Japanese and Korean, the label is the type
                // followed by two spaces, and the non-empty definitions are joined by newlines
                // into tvContent.
                if (JAPANESE.shortName != lex.targetLanguage.shortName &&
                    KOREAN.shortName != lex.targetLanguage.shortName
                ) {
                    tvTip.typeface = FontUtils.getTypeface()
                    tvTip.setTextColor(context.getColorValue(R.color.common_word_information))
                    textTip = "$type  "
                    contents.forEachIndexed { i, def ->
                        if (!def.value.isNullOrEmpty()) {
                            if (definitions.isNotEmpty()) definitions.append("\n")
                            definitions.append("${def.value}")
                        }
                    }
                } else {
                    // For Japanese and Korean, the block turns vertical, tvContent is hidden, and
                    // each definition gets its own numbered TextView. Numbers use the original
                    // index i, so ["a", "", "b"] shows "1. a" and "3. b". The first row gets 12dp
                    // top padding and later rows get 8dp.
                    view.orientation = LinearLayout.VERTICAL
                    tvContent.visibility = View.GONE
                    tvTip.setTextColor(context.getColorValue(R.color.common_word_information))
                    textTip = "[$type]"
                    contents.forEachIndexed { i, def ->
                        if (!def.value.isNullOrEmpty()) {
                            val tv = "${i + 1}. ${def.value}"
                            val textView = TextView::class.java.getConstructor(Context::class.java)
                                .newInstance(view.context)
                            TextViewCompat.setTextAppearance(textView, R.style.normalText_black)
                            textView.setTextIsSelectable(true)
                            val paddingHeight = if (definitions.isNotEmpty()) {
                                definitions.append("\n")
                                textView.dip(8)
                            } else {
                                textView.dip(12)
                            }
                            textView.setPaddingTop(paddingHeight)
                            textView.text = tv
                            view.addView(textView)
                            definitions.append(tv)
                        }
                    }
                }
                // Label and definitions are appended with no separator between parts, so mText
                // runs blocks together.
                sbText.append(textTip)
                sbText.append(definitions.toString())
                tvContent.text = definitions.toString()
                tvTip.text = textTip

                // Only blocks after the first part get the 12dp top padding, which spaces them
                // from the block above.
                if (index != 0) {
                    view.setPaddingTop(margin12)
                }
                layout.addView(view)
            } else {
                // Untyped parts are joined with <br> for HTML rendering. Korean targets are also
                // numbered with the original index, which leaves gaps where values were empty.
                contents.forEachIndexed { i, def ->
                    if (!def.value.isNullOrEmpty()) {
                        if (definitions.isNotEmpty()) definitions.append("<br>")
                        if (KOREAN.shortName == lex.targetLanguage.shortName) {
                            definitions.append((i + 1).toString())
                            definitions.append(". ")
                        }
                        definitions.append(def.value)
                    }
                }

                val contentTextView = if (JAPANESE.shortName == lex.toShortName) {
                    DictSelectTextView(context).also { it.isDictSelectable = true }
                } else {
                    TextView(context)
                }
                contentTextView.setTextIsSelectable(true)
                TextViewCompat.setTextAppearance(contentTextView, R.style.normalText_black)
                contentTextView.setLineSpacing(context.dpToPxFloat(3f), 1f)
                // mText receives the raw string, so the <br> markup is kept in it.
                sbText.append(definitions.toString())
                NetworkUtils.setHtmlTextAsync(contentTextView, definitions.toString(), null)
                val finalIndex = index
                // For Korean, each untyped block is inserted at position 0, above everything
                // already in the layout, so several untyped parts appear in reverse order. The 8dp
                // line spacing replaces the 3dp set above.
                if (KOREAN.shortName == lex.targetLanguage.shortName) {
                    contentTextView.setLineSpacing(context.dpToPxFloat(8f), 1f)
                    layout.addView(contentTextView, 0)
                } else {
                    if (finalIndex != 0) {
                        contentTextView.setPaddingTop(margin12)
                    }
                    layout.addView(contentTextView) //每块内容布局
                }
            }
        }

        mText = sbText.toString()
    }


    /**
     * Both branches add views to layout without clearing it first, so calling this twice
     * duplicates the content.
     */
    override fun getInfo(layout: LinearLayout) {
        if (data.dictType == 0 && ENGLISH.shortName == lex.toShortName) {
            linkTextInfo(layout)
        } else {
            normalTextInfo(layout)
        }
    }

    /**
     * Recomputed on each access. The target language selects a pair of identifiers, and the alpha
     * environment takes the first of the two; any other language gives an empty string.
     */
    override val dspId: String get() {
        val isAlpha = HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA
        return when (lex.targetLanguage.shortName) {
            JAPANESE.shortName -> if (isAlpha) "1316" else "565"
            ENGLISH.shortName -> if (isAlpha) "1341" else "591"
            KOREAN.shortName -> if (isAlpha) "1500" else "774"
            else -> ""
        }
    }

    /**
     * An empty dspId skips the inherited loader, so no DSP view is added for languages outside the
     * three mapped in dspId.
     */
    override fun loadDSPView(layout: LinearLayout) {
        if (dspId.isNotEmpty()) {
            super.loadDSPView(layout)
        }
    }

}
