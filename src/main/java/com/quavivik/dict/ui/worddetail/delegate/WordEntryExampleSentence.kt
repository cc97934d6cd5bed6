/*
 * Renders a word's example sentences into a layout. At most 5 are shown while collapsed and at
 * most 10 once expanded. showMoreButton records whether a "more" button is needed, and it is set
 * before addMoreButton runs.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.widget.LinearLayout
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Sentence
import com.quavivik.dict.ui.worddetail.model.ExampleSentenceModel
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getColorValue
import kotlin.math.min

class WordEntryExampleSentence(context: Context, model: ExampleSentenceModel) :
    WordDetailSentence<List<Sentence>>(context, model), IWordDetailExpandable {
    companion object {
        /**
         * 不展开显示的最多例句
         */
        private const val MAX_SHOW_SENTENCE = 5
        /**
         * 展开显示的最多例句
         */
        private const val MAX_SHOW_SENTENCE_MOREINFO = 10
    }
    /**
     * 原始颜色，首次使用时读取
     */
    override val originalColor: Int by lazy {
        context.getColorValue(R.color.important_word_information)
    }

    override var onExpandListener: IWordDetailExpandable.OnExpandListener? = null
    override var showMore: Boolean = false
    override var showMoreButton: Boolean = false

    override fun getInfo(layout: LinearLayout) {
        // Example: with 7 sentences collapsed, max = min(7, 10) = 7, which exceeds 5, so the
        // button is flagged and max becomes 5. When expanded with 15 sentences, max is 10 and no
        // button is flagged.
        var max: Int = min(data.size, MAX_SHOW_SENTENCE_MOREINFO)
        if (!showMore && max > MAX_SHOW_SENTENCE) {
            showMoreButton = true
            max = MAX_SHOW_SENTENCE
        } else {
            showMoreButton = false
        }
        var index: Int = 1
        for (sentence in data) {
            // A sentence without a view is skipped without advancing index, so index counts only
            // views actually added, and the break fires after max visible ones.
            val view = createSentenceView(sentence, index) ?: continue
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the first added view gets no top margin; every later one is spaced 12dp.
            params.topMargin = context.dpToPx(if (index == 1) 0 else 12)
            layout.addView(view, params)
            // 已显示max条例句后停止
            if (index++ == max) {
                break
            }
        }
        addMoreButton(layout)
    }


    override fun buttonInfo(): String? {
        return context.getString(R.string.word_detail_more_sentence)
    }

    override fun expandBI() {
        // Reports the expand tap with the parameters the model supplies.
        val params = model.injectParams()
        BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_MORESENTENCE_SHOWMORE, params)
    }

}
