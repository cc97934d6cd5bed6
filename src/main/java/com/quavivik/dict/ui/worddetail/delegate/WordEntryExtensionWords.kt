/*
 * Shows a header image and then the related-word rows for one dictionary entry. When the target
 * language is Japanese, relatedWords of types 2 and 3 are joined into one synonym row and one
 * antonym row. For every other language, the entry's tags are sorted, merged by type short name
 * and shown one row each. Every row comes from createExtensionView, whose position argument
 * decides the top padding.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.Tags
import com.quavivik.dict.ui.worddetail.model.ExtensionWordsModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.setTextOrHide

/**
 * 词条详细页面---词组与引申词条
 */
class WordEntryExtensionWords(context: Context, model: ExtensionWordsModel) :
    WordDetail<DictEntry>(context, model) {

    /**
     * Builds one labeled row with key as the label and content as a selectable body; position 0
     * gets no extra top padding, and any other position gets 6dp.
     */
    private fun createExtensionView(key: String, content: String, position: Int): View {
        val view = context.inflateViewWithAttach(
            R.layout.word_online_inflection_layout
        ) as LinearLayout
        val sign: TextView = view.findView(R.id.word_online_inflection_sign)
        sign.setTextOrHide(key)
        val words: TextView = view.findView(R.id.word_online_inflection_words)
        words.setTextOrHide(content)
        //词汇规范化排版
        words.setTextIsSelectable(true)
        TextViewCompat.setTextAppearance(words, R.style.normalText_black)
        // Adds 5dp of extra line spacing with a multiplier of 1.
        words.setLineSpacing(words.dpToPx(5f), 1f)
        // 间距
        if (position != 0) {
            view.setPaddingTop(context.dpToPx(6))
        }
        return view
    }

    /**
     * 将传入的Tags列表排序，把相同类型的值合并到同一个Tags中，并输出合并后的Tags列表
     */
    private fun mergeTags(list: MutableList<Tags>): List<Tags> {
        // 1. sort
        list.sort()
        // The sort works in place, so it also reorders the caller's list, here data.tags; the
        // merge below relies on it to put equal short names next to each other.
        val result = ArrayList<Tags>()
        var shortName: String? = ""
        // pos always equals result.size - 1, so a merge always targets the group most recently
        // started.
        var pos = -1
        list.forEachIndexed { _, tags ->
            // 2. reconstruct the data list
            val currentName = tags.typeByShortName
            val currentValue = tags.value
            // Items with an empty name or value are dropped without resetting shortName, so a
            // same-named item that comes after them still merges into the earlier group.
            if (!TextUtils.isEmpty(currentName) && !TextUtils.isEmpty(currentValue)) {
                if (currentName == shortName) {
                    // merge same name items
                    if (pos != -1 && pos < result.size) {
                        val oriTags = result[pos]
                        // Example: the sorted input (n,"a"), (n,"b"), (v,"c") yields (n,"a,  b")
                        // and (v,"c").
                        oriTags.value = oriTags.value + ",  $currentValue"
                    }
                } else {
                    // create a new item for the current value
                    val next = Tags()
                    // The merged item's type holds the short name, which later becomes the row
                    // label.
                    next.type = currentName
                    next.value = currentValue
                    result.add(next)
                    pos++
                    shortName = currentName
                }
            }
        }
        return result
    }

    override fun getInfo(layout: LinearLayout) {

        // This check picks the whole rendering path: Japanese targets use relatedWords, and all
        // others use tags.
        val isJapanese = LANG_ENUM.JAPANESE.shortName == lex.targetLanguage.shortName
        // The header is inflated with attachToRoot set to false and then added explicitly, so the
        // image is always added before any row.
        val infoContent = layout.context.inflateViewWithAttach(
            R.layout.dash_info_view,
            layout,
            false
        ) as LinearLayout
        val imageView = infoContent.findView<ImageView>(R.id.dash_info_content)
        imageView.setImageResource(if (isJapanese) R.drawable.pic_rihanshuangjie_mark else R.drawable.pic_longchao_mark)
        layout.addView(infoContent)
        // 显示标签
        var index = 0
        if (isJapanese) {
            var syn = ""
            var ant = ""
            data.relatedWords?.forEach { dictRelWord ->
                val words = dictRelWord.words
                if (words.orEmpty().isNotEmpty()) {
                    words?.forEach { word ->
                        val srcVal = word.value ?: ""
                        // Example: the value "a | b" with extkey "x" becomes "a · b（x）".
                        var ext = if (srcVal.isNotEmpty()) srcVal.replace("\\s*\\|\\s*".toRegex(), " · ") else ""
                        if (!TextUtils.isEmpty(word.extkey)) {
                            ext += "（${word.extkey}）"
                        }
                        if (!TextUtils.isEmpty(ext)) {
                            // Type 2 collects synonyms and type 3 collects antonyms; any other
                            // type is dropped.
                            when (dictRelWord.type) {
                                2 -> {
                                    if (!TextUtils.isEmpty(syn)) {
                                        syn += " · "
                                    }
                                    syn += ext
                                }

                                3 -> {
                                    if (!TextUtils.isEmpty(ant)) {
                                        ant += " · "
                                    }
                                    ant += ext
                                }
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(syn)) {
                layout.addView(
                    createExtensionView(
                        context.getString(R.string.word_entry_synAnt_relateword),
                        syn,
                        0
                    )
                )
            }
            // The antonym row always gets the 6dp top padding, even when no synonym row comes
            // before it.
            if (!TextUtils.isEmpty(ant)) {
                layout.addView(
                    createExtensionView(
                        context.getString(R.string.word_entry_synAnt_antonym),
                        ant,
                        1
                    )
                )
            }
        } else {
            // With null or empty tags, only the header image is shown.
            val tags = data.tags ?: return
            if (tags.isEmpty()) {
                return
            }
            mergeTags(tags).forEach { tag ->
                val (type, _, value) = tag
                // 过滤 "" null 值
                if (!type.isNullOrEmpty() && !value.isNullOrEmpty()) {
                    // index advances only for rows that are added, so the first tag row shown gets
                    // no top padding.
                    layout.addView(createExtensionView(type, value, index++))
                }
            }
        }

    }
}
