package com.quavivik.dict.ui.discovery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.source.model.OralPracticeDailyContent
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.utils.LANG_ENUM

/**
 * Daily oral practice items per language; the rows shown are those of the current language, the
 * days' contents in order.
 */
class DiscoveryOralPracticeAdapter : RecyclerView.Adapter<DiscoveryOralPracticeAdapter.OralPracticeViewHolder>() {

    private val itemsByLang = HashMap<LANG_ENUM, MutableList<OralPracticeInfo>>()

    private var currentLanguage = LANG_ENUM.ENGLISH

    inner class OralPracticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.oral_practice_item_title)
        private val sentence: TextView = itemView.findViewById(R.id.oral_practice_item_sentence)
        private val state: TextView = itemView.findViewById(R.id.oral_practice_item_state)

        fun bind(info: OralPracticeInfo) {
            title.text = info.title
            sentence.text = info.sentence
            state.visibility = if (info.isEvaluate) View.VISIBLE else View.GONE
            state.setText(R.string.discovery_oral_practiced)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OralPracticeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_oral_practice, parent, false))

    override fun onBindViewHolder(holder: OralPracticeViewHolder, position: Int) {
        holder.bind(itemsByLang.getValue(currentLanguage)[position])
    }

    override fun getItemCount() = itemsByLang[currentLanguage]?.size ?: 0

    /**
     * Makes the language current; refresh replaces its items, otherwise the days are appended.
     * Returns how many items were added.
     */
    fun updateDataSet(language: LANG_ENUM, list: List<OralPracticeDailyContent>, refresh: Boolean): Int {
        currentLanguage = language
        val items = itemsByLang.getOrPut(language) { ArrayList() }
        if (refresh) items.clear()
        val added = list.flatMap { it.contents.orEmpty() }
        items.addAll(added)
        notifyDataSetChanged()
        return added.size
    }

    fun resetData() {
        itemsByLang.clear()
        notifyDataSetChanged()
    }

    /**
     * Makes the language current and tells whether it already holds items.
     */
    fun hasLanguage(language: LANG_ENUM): Boolean {
        currentLanguage = language
        notifyDataSetChanged()
        return itemsByLang[language]?.isNotEmpty() == true
    }

    fun setPracticed(language: LANG_ENUM, tid: Int) {
        val items = itemsByLang[language] ?: return
        items.forEachIndexed { index, info ->
            if (info.tid == tid) {
                info.isEvaluate = true
                if (language == currentLanguage) notifyItemChanged(index)
            }
        }
    }
}
