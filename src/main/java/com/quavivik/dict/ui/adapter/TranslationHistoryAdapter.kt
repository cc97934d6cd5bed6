/*
 * Backs a slide-to-delete list of translation histories plus one trailing row that clears them
 * all. Positions below the list size bind text and translation through a holder kept in the view
 * tag, and the last position inflates the clear footer. Neither the per-row delete button nor the
 * footer changes data directly: each posts a message to a weakly referencing handler, and
 * processMessage then deletes through the DAO, mutates the shared mHistories list and calls
 * notifyDataSetChanged. Slide reset and background changes happen only after setListView has
 * supplied the list view.
 */
package com.quavivik.dict.ui.adapter

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl
import com.quavivik.dict.greendaolib.TranslationHistory
import com.quavivik.dict.ui.widget.DelSlideListView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.inflateViewWithAttach
import java.lang.ref.WeakReference

class TranslationHistoryAdapter(
    private val mHistories: MutableList<TranslationHistory>
) : BaseAdapter() {

    private val handler = HistoryHandler(this)
    private var listView: DelSlideListView? = null

    override fun getCount(): Int {
        // Counts one more than the list size so the footer exists; for example, 3 histories give 4
        // with position 3 as the clear row. An empty list gives 0, so there is no footer at all.
        return if (mHistories.isNullOrEmpty()) {
            0
        } else {
            mHistories.size + 1
        }
    }

    override fun getItem(position: Int): Any? {
        // The footer position has no history behind it, so it maps to null.
        return if (position < mHistories.size) mHistories[position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position < mHistories.size) {
            var view: View
            val holder: HistoryHolder
            // Reuse needs a holder in the tag, and the footer never sets one, so a recycled footer
            // view falls through to a fresh inflate.
            if (convertView != null && convertView.tag != null) {
                view = convertView
                holder = convertView.tag as HistoryHolder
            } else {
                view = parent.context.inflateViewWithAttach(R.layout.translation_history_element, parent, false)
                holder =
                    HistoryHolder()

                holder.langFrom = mHistories[position].langFrom
                holder.langTo = mHistories[position].langTo
                holder.textView = view.findViewById(R.id.translation_history_element_text) as TextView
                holder.translationView = view.findViewById(R.id.translation_history_element_result) as TextView
                view.tag = holder
            }
            // Text and colour are set on every bind, new or recycled, so a reused row never shows
            // the previous item's content.
            val element = mHistories[position]
            holder.textView?.text = element.text
            holder.textView?.setTextColor(parent.getColor(R.color.important_word_information))
            holder.translationView?.text = element.translation
            // The delete button is looked up on each bind and its listener replaced, so the click
            // always captures the element now in this row.
            val deleteButton = view.findViewById(R.id.translation_history_element_delete_action) as TextView
            // The click posts a message carrying this row's history; the DAO delete and list
            // removal happen later in processMessage.
            deleteButton.setOnClickListener {
                val message = Message()
                message.what = DELETE_MESSAGE
                message.obj = element
                handler.sendMessage(message)
                // Closes the slid-open row at once, before the handler has removed the item.
                listView?.resetSlide()
            }
            return view
        } else {
            // The footer is inflated anew on each call and is never recycled.
            var view = parent.context.inflateViewWithAttach(R.layout.layout_clear_history, parent, false)
            var tvClear = view.findViewById(R.id.tv_clear_history) as TextView
            tvClear.setText(R.string.translation_clear)
            tvClear.setOnClickListener { view->
                BuriedPointReporter.reportEvent(view.context, BuriedPointType.TRANS_HISTORY_CLEAR, null)
                handler.sendEmptyMessage(CLEAR_MESSAGE)
            }
            // Under getCount the footer exists only while histories remain; processMessage repeats
            // this background switch after every change.
            if (mHistories.isNotEmpty()) {
                view.visibility = View.VISIBLE
                listView?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                view.visibility = View.GONE
                listView?.setBackgroundColor(Color.parseColor("#F0F0F0"))
            }
            return view
        }
    }

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups; the language
     * fields are written but never read in this adapter.
     */
    class HistoryHolder {
        var textView: TextView? = null
        var translationView: TextView? = null
        var langFrom: String? = null
        var langTo: String? = null
    }

    /**
     * 解决Handler可能存在的内存泄漏问题
     */
    private
    class HistoryHandler(holder: TranslationHistoryAdapter) : Handler() {
        /**
         * The adapter is held weakly so queued messages do not keep it alive; a message arriving
         * after it is collected is dropped.
         */
        private val holderRef: WeakReference<TranslationHistoryAdapter> = WeakReference(holder)

        override fun handleMessage(msg: Message) {
            val holder: TranslationHistoryAdapter? = holderRef.get()
            if (holder != null) {
                holder.processMessage(msg)
            }
        }
    }

    /**
     * CLEAR empties the stored table and then the list. DELETE looks up the stored record by text
     * and language pair, deletes it if found, and removes the row either way. The row is located by
     * the history carried in msg.obj; a message whose row is already gone is ignored.
     */
    private fun processMessage(msg: Message) {
        val type: Int = msg.what
        // Stored records are deleted before the in-memory list, which is the list the adapter was
        // constructed with, is emptied.
        if (type == CLEAR_MESSAGE) {
            TranslationHistoryDaoImpl.instance().deleteAll()
            mHistories.clear()
            notifyDataSetChanged()
        } else if (type == DELETE_MESSAGE && mHistories.indexOfFirst { it === msg.obj } >= 0) {
            val position: Int = mHistories.indexOfFirst { it === msg.obj }
            // The stored record is matched by text and both languages, not by the in-memory
            // object.
            val history = TranslationHistoryDaoImpl.instance().findTranslationHistory(mHistories[position].text, mHistories[position].langFrom, mHistories[position].langTo)
            if (history != null)
                TranslationHistoryDaoImpl.instance().delete(history)
            mHistories.removeAt(position)
            notifyDataSetChanged()
        }
        // Runs after either message so the background tracks whether any history remains.
        if (mHistories.isNotEmpty()) listView?.setBackgroundColor(Color.parseColor("#FFFFFF")) else listView?.setBackgroundColor(Color.parseColor("#F0F0F0"))
    }

    /**
     * Until this is called, slide reset and background updates are skipped.
     */
    fun setListView(listView: DelSlideListView) {
        this.listView = listView
    }

    companion object {
        /**
         * Handler what-codes; any other code reaching processMessage changes only the background.
         */
        private val CLEAR_MESSAGE = 1
        private val DELETE_MESSAGE = 2
    }

}
