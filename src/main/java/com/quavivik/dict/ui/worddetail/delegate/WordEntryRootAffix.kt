/*
 * Renders the root-and-affix section of a word entry into the given LinearLayout. getInfo first
 * walks data.wordSplits. The first split whose mnemonicID is 0 becomes a styled header inserted at
 * the top, and every other split with content becomes a chip in a FixableLayout row, with plus
 * images between chips. It then appends one block per mnemonic that has both a type name and a
 * title. Taps on mnemonic blocks and on chips linked to a mnemonic build a WordMnemonicDelegate
 * and hand it to mnemonicListener. Those taps also report a WORD_AFFIXES_POPUPLIST event with
 * parameters from model.injectParams().
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Mnemonic
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordSplit
import com.quavivik.dict.ui.widget.FixableLayout
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.RootAffixModel
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.fullPxWith
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.ufGetColor

class WordEntryRootAffix(context: Context, model: RootAffixModel) :
    WordDetail<WordEntry>(context, model) {

    /**
     * Callback through which this section asks its host to show a mnemonic; the host receives a
     * ready-built WordMnemonicDelegate.
     */
    interface OnMnemonicStartListener {
        fun startMnemonic(delegate: WordMnemonicDelegate)
    }

    /**
     * While this is null, taps on mnemonic blocks and linked chips still report their event but
     * open nothing.
     */
    internal var mnemonicListener: OnMnemonicStartListener? = null

    /**
     * Builds a vertical block with a one-line title in the link color and, when desc is non-empty,
     * a description of up to two lines. index is the position among displayed mnemonics, so the
     * first block gets fullPxWith(16) top margin and later ones get fullPxWith(8).
     */
    private fun createMnemonicLayout(mnemonic: Mnemonic, index: Int): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = layout.fullPxWith(if (index == 0) 16 else 8)
        }

        TextView(layout.context).let {
            it.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, it.fullPxWith(26))
            it.text = mnemonic.title
            it.textSize = 16f
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextColor(LINKED_WORD_COLOR)
            layout.addView(it)
        }

        if (!TextUtils.isEmpty(mnemonic.desc)) {
            // 描述
            TextView(layout.context).let {
                it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                it.text = mnemonic.desc
                it.textSize = 14f
                it.maxLines = 2
                it.ellipsize = TextUtils.TruncateAt.END
                it.gravity = Gravity.CENTER_VERTICAL
                it.setTextColor(it ufGetColor R.color.common_paragraph_information)
                layout.addView(it)
            }
        }

        // A new delegate is built on every tap from this mnemonic and lex. The reported params tag
        // the position and, when present, the title as content.
        layout.setOnClickListener {
            WordMnemonicDelegate(context, mnemonic, lex).also {
                mnemonicListener?.startMnemonic(it)
            }
            model.injectParams().also { params ->
                params["position"] = "根缀释义"
                mnemonic.title?.let { t ->
                    params["content"] = t
                }
                BuriedPointReporter.reportEvent(
                    context,
                    BuriedPointType.WORD_AFFIXES_POPUPLIST,
                    params
                )
            }
        }

        return layout
    }

    /**
     * Builds one chip for a split: content above a 10sp desc line. Both lines share textLayoutLp,
     * so each is 26dp high and horizontally centered; the style and tap action depend on the split
     * as chosen below.
     */
    private fun createSplitLayout(split: WordSplit): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            layout.fullPxWith(57)
        ).apply {
            topMargin = layout.fullPxWith(10)
        }

        val textLayoutLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            context.dpToPx(26),
        ).apply {
            this.gravity = Gravity.CENTER_HORIZONTAL
        }
        val text = TextView(layout.context).also {
            it.layoutParams = textLayoutLp
            it.text = split.content
            it.textSize = 18f
            it.maxLines = 1
            it.gravity = Gravity.CENTER
            layout.addView(it)
        }

        TextView(layout.context).let {
            it.layoutParams = textLayoutLp
            it.text = split.desc ?: ""
            it.textSize = 10f
            it.maxLines = 1
            it.gravity = Gravity.CENTER
            it.setTextColor(it ufGetColor R.color.common_paragraph_information)
            layout.addView(it)
        }

        // A split with no mnemonic whose type is not 1 is drawn grey on the unselected background
        // and gets no click listener. Every other split is drawn in the link color on the selected
        // background.
        if (split.mnemonicID == 0 && split.type != 1) {
            text.setTextColor(context.getColorValue(R.color.common_paragraph_information))
            layout.setBackgroundResource(R.drawable.bg_word_split_unselect)
        } else {
            text.setTextColor(LINKED_WORD_COLOR)
            layout.setBackgroundResource(R.drawable.bg_word_split)
            // The search applies the same filters getInfo uses when listing mnemonics, so a chip
            // only opens a mnemonic that is also shown below. The loop has no break, so when
            // several mnemonics share the ID the last one wins.
            val mnemonics = data.mnemonics
            var trueMnemonic: Mnemonic? = null
            if (!mnemonics.isNullOrEmpty()) {
                for (mnemonic in mnemonics) {
                    if (mnemonic.getNameByTypeCode().isEmpty())
                        continue
                    if (mnemonic.title.isNullOrEmpty())
                        continue
                    if (split.mnemonicID == mnemonic.mnemonicID)
                        trueMnemonic = mnemonic
                }
            }
            // Priority order: a matching mnemonic opens it; otherwise a type 1 split with a
            // related word opens that word's detail page with lex.type; otherwise the tap only
            // reports the event.
            if (trueMnemonic != null) {
                layout.setOnClickListener {
                    WordMnemonicDelegate(context, trueMnemonic!!, lex).also { d ->
                        mnemonicListener?.startMnemonic(d)
                    }
                    model.injectParams().also { params ->
                        params["position"] = "拆解部分"
                        BuriedPointReporter.reportEvent(
                            context,
                            BuriedPointType.WORD_AFFIXES_POPUPLIST,
                            params
                        )
                    }
                }
            } else if (split.type == 1 && !split.relatedWord.isNullOrEmpty()) {
                layout.setOnClickListener {
                    WordDetailRenameActivity.start(context, split.relatedWord ?: "", lex.type)
                }
            } else {
                layout.setOnClickListener {
                    model.injectParams().also { params ->
                        params["position"] = "拆解部分"
                        BuriedPointReporter.reportEvent(
                            context, BuriedPointType.WORD_AFFIXES_POPUPLIST, params
                        )
                    }
                }
            }
        }

        // setPadding takes left, top, right, bottom, so the chip gets fullPxWith(10) on both
        // sides, fullPxWith(4) above and fullPxWith(1) below.
        var hor = layout.fullPxWith(10)
        var bottom = layout.fullPxWith(4)
        var top = layout.fullPxWith(1)
        layout.setPadding(hor, bottom, hor, top)
        return layout
    }

    /**
     * Builds the header line: content at 18dp in alter_black, then two spaces and desc at the
     * view's 12sp in common_word_information. For content "port" and desc "carry" the text is
     * "port  carry", and both spans cover characters 0 to 4. content must be non-null; getInfo
     * only calls this for splits with non-empty content.
     */
    private fun createWordView(split: WordSplit): View {
        val baseWordStr = split.content
        val sContent = SpannableStringBuilder(baseWordStr)
        if (!TextUtils.isEmpty(split.desc)) {
            sContent.append("  ").append(split.desc)
        }

        val black: Int = context.getColorValue(R.color.alter_black)
        val s = ForegroundColorSpan(black)
        sContent.setSpan(s, 0, baseWordStr!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sContent.setSpan(
            AbsoluteSizeSpan(18, true),
            0,
            baseWordStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        TextView(context).let {
            it.text = sContent
            it.textSize = 12f
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextColor(it ufGetColor R.color.common_word_information)
            it.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            return it
        }
    }

    /**
     * Splits are handled first, then mnemonics, each in the order its list gives them.
     */
    override fun getInfo(layout: LinearLayout) {

        data.wordSplits?.let {
            val cLayout = FixableLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            var wordView: View? = null
            it.forEach { split ->
                if (TextUtils.isEmpty(split.content)) return@forEach
                // Only the first split with mnemonicID 0 becomes the header, added at index 0 so
                // it sits above any views already in layout. Later mnemonicID 0 splits fall
                // through to chips. For splits port(0), trans(5), able(0) the header is port and
                // the row reads trans, plus, able, with able greyed.
                if (split.mnemonicID == 0 && wordView == null) {
                    wordView = createWordView(split)
                    layout.addView(wordView, 0)
                } else {
                    // A plus image goes before every chip except the first.
                    if (cLayout.childCount > 0) {
                        ImageView(context).let { v ->
                            v.setImageResource(R.drawable.pic_wordroot_plus)
                            cLayout.addView(
                                v,
                                ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    topMargin = context.dpToPx(10)
                                }
                            )
                        }
                    }
                    cLayout.addView(createSplitLayout(split))
                }
            }
            // The row is added whenever wordSplits is non-null, even if it received no chip.
            layout.addView(cLayout)
        }


        data.mnemonics?.let {
            // index counts only displayed mnemonics, so skipped entries don't change which block
            // gets the larger first margin.
            var index = 0
            it.forEach { mnemonic ->
                if (mnemonic.getNameByTypeCode().isEmpty()) return@forEach
                if (mnemonic.title.isNullOrEmpty()) return@forEach
                val mnemonicLayout = createMnemonicLayout(mnemonic, index)
                layout.addView(mnemonicLayout)
                index++
            }
        }
    }
}
