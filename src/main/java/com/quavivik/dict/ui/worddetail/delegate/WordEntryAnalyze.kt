/*
 * Renders a dictionary entry's analyzes as stacked blocks, one for each Analyze, with a 12 dp gap
 * before every block after the first. Each block shows its comma-separated title words and then
 * scans its detail text line by line. A line containing one of those words becomes a numbered
 * phrase row. That row's word is a link that reports an event and opens the word's detail screen,
 * and the rest of the line is a selectable comment. Every other line goes to the block's single
 * comment view.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Analyze
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume
import com.quavivik.dict.ui.worddetail.LINKED_WORD_COLOR
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.AnalyzeModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.StringHelper
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.setPaddingTop
import java.util.HashMap
import java.util.HashSet

class WordEntryAnalyze(context: Context, model: AnalyzeModel) : WordDetail<DictEntry>(context, model) {

    private fun createAnalyzeView(analyze: Analyze): View {
        val wordAnalyzeView =
            context.inflateViewWithAttach(R.layout.word_online_analyze, null, false) as LinearLayout
        val phraseView = wordAnalyzeView.requireViewById(R.id.word_online_analyze_words) as DictSelectTextView
        val commentView = wordAnalyzeView.requireViewById(R.id.word_online_analyze_comment) as TextView
        // A null title counts as empty. Splitting "" gives one empty piece, which dropLastWhile
        // removes, so the set is empty and every detail line becomes a comment.
        val title = analyze.title ?: ""
        val words = title.trim()
        val wordSet = HashSet<String>()
        // Split on commas and drop trailing empty pieces. Duplicate words collapse in the set.
        // Pieces are trimmed, so "go, go on" gives "go" and "go on".
        wordSet.addAll(words.split(",").map { it.trim() }.dropLastWhile { it.isEmpty() })
        analyze.detail?.let {
            var index = 0
            // A line containing one of the words becomes a phrase entry (longest word wins), others are comments
            it.split("\n").dropLastWhile { line -> line.isEmpty() }.forEach {
                var lastWord: String? = null
                var lastLength = -1
                for (word in wordSet) {
                    // Starting lastLength at -1 lets even a zero-length word match. Because the
                    // comparison is strict, equal-length matches keep whichever word the HashSet
                    // yields first.
                    if (it.contains(word) && lastLength < word.length) {
                        lastLength = word.length
                        lastWord = word
                    }
                }
                // An empty piece from input such as "a,,b" stays in the set and matches every line
                // with length 0. This check sends lines that match only that empty piece to the
                // comment view.
                if (lastWord?.isNotEmpty() == true) {
                    // Only phrase lines advance the counter, so phrase rows are numbered 1, 2, 3
                    // with no gaps left by comment lines.
                    index++
                    wordAnalyzeView.addView(createPhraseView(it, lastWord, index))
                } else {
                    // Each non-phrase line overwrites the one before it, so the comment view ends
                    // up showing only the last such line.
                    commentView.text = it
                    commentView.visibility = View.VISIBLE
                }
            }
        }
        // Normalizes the spacing around commas, so "go ,go on" is shown as "go, go on".
        phraseView.text = title.replace("\\s*,\\s*".toRegex(), ", ")

        return wordAnalyzeView
    }

    @SuppressLint("SetTextI18n")
    private fun createPhraseView(original: String, word: String, index: Int): View {
        val phraseView = context.inflateViewWithAttach(R.layout.word_online_phrase_layout, null, false).apply {
            setPaddingTop(context.dpToPx(12))
        }
        // 序号.
        (phraseView.requireViewById(R.id.word_online_phrase_index) as TextView).text = "$index."

        // 标题
        val titleLayout = phraseView.requireViewById(R.id.word_online_phrase_desc_layout) as FrameLayout

        val titleView = TextViewFixTouchConsume(context).apply {
            val wordSpan = SpannableStringBuilder(word).apply {
                // The span covers the whole word, so a tap anywhere on it reports the event and
                // then opens the word's detail screen.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val maps = HashMap<String, String>().apply {
                            // The reported value is the target language's short name followed by
                            // the langues string resource.
                            this["language"] =
                                lex.getTargetLanguage().shortName + context.getString(R.string.langues)
                        }
                        BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_PHRASE_RESULT, maps)
                        WordDetailRenameActivity.start(context, word, lex.type)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Replaces the default link look with no underline and LINKED_WORD_COLOR.
                        ds.isUnderlineText = false
                        ds.color = LINKED_WORD_COLOR
                    }
                }, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text = wordSpan
            movementMethod = TextViewFixTouchConsume.FixLinkMovement.getInstance()
            TextViewCompat.setTextAppearance(this, R.style.normalText_black)
        }
        titleLayout.addView(titleView)

        val commentView = phraseView.requireViewById(R.id.word_online_phrase_comment) as DictSelectTextView
        commentView.setTextIsSelectable(true)
        TextViewCompat.setTextAppearance(commentView, R.style.normalText_gray2)
        // The comment is the line with the first occurrence of the word removed. "go on 继续" with "go on"
        // gives " 继续".
        val commentText = original.replaceFirst(word, "")
        commentView.text = commentText
        // When the target is Chinese and the comment has Chinese characters, dictionary selection
        // is turned off for it; setTextIsSelectable still allows plain selection.
        if (LANG_ENUM.CHINESE.shortName == lex.getToShortName()) {
            if (StringHelper.containsChinese(commentText)) {
                commentView.isDictSelectable = false
            }
        }

        return phraseView
    }

    override fun getInfo(layout: LinearLayout) {
        // When analyzes is null, nothing is added and the content layout stays empty.
        data.analyzes?.let { list ->
            for (i in list.indices) {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = if (i == 0) 0 else context.dpToPx(12)
                }
                layout.addView(createAnalyzeView(list[i]), layoutParams)
            }
        }
    }
}
