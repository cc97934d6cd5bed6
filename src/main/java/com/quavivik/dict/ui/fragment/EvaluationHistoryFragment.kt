/*
 * Builds a full-screen list of evaluation history rows in code, with a centered picture and
 * message laid over it that show only while the list is empty. The type argument from newInstance
 * picks the empty picture and text (0 gives the on-list pair, any other value the off-list pair)
 * and is also passed to the adapter. Rows live in one list shared with the adapter. updateData
 * fills that list, tells the adapter, and then sets the empty view's visibility once the fragment
 * is added.
 */
package com.quavivik.dict.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavivik.dict.R
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel.Content
import com.quavivik.dict.ui.adapter.EvaluationHistoryAdapter
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.dimensionPixelSize

class EvaluationHistoryFragment : Fragment() {
    companion object {
        private const val ARG_TYPE = "type"
        fun newInstance(type: Int): EvaluationHistoryFragment {
            return EvaluationHistoryFragment().apply {
                arguments = Bundle().apply { putInt(ARG_TYPE, type) }
            }
        }
    }

    /**
     * Read once on first use; with no arguments bundle this falls back to 0, the on-list variant.
     */
    private val type by lazy { arguments?.getInt(ARG_TYPE) ?: 0 }
    private val histories = ArrayList<Content>()
    private lateinit var vEmpty: LinearLayout
    private var historyAdapter: EvaluationHistoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an attached context no view is built and null is returned.
        val ctx = context ?: return null

        return FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(RecyclerView(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(ctx)
                addItemDecoration(RecyclerDividerDecoration(1, getColor(R.color.break_line)))
                // The adapter is created once and kept, so a recreated view reuses the same
                // adapter and the same histories list rather than starting empty.
                adapter = historyAdapter ?: EvaluationHistoryAdapter(ctx, histories, type).apply {
                    historyAdapter = this
                }
            })
            addView(LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                // Kept so updateData can toggle it; it starts hidden until updateData decides.
                vEmpty = this
                addView(ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(dimensionPixelSize(180), dimensionPixelSize(129))
                    setImageResource(if (type == 0) R.drawable.pic_emptypage_no_onlist else R.drawable.pic_emptypage_no_offlist)
                })
                addView(TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER
                    textSize = 16f
                    setTextColor(getColor(R.color.hint_information))
                    text = getText(
                        if (type == 0) R.string.evaluation_history_on_list_empty
                        else R.string.evaluation_history_off_list_empty
                    )
                })
            })
            // Called with no list, so it only sets the empty view from rows already held; it must
            // come after both addView calls because vEmpty is assigned inside the second one.
            updateData()
        }
    }

    /**
     * A null or empty list keeps the current rows and only rechecks the empty view. A non-empty
     * list replaces all rows. Rows that come before the fragment is added are kept for its view.
     */
    fun updateData(list: List<Content>? = null) {
        if (!list.isNullOrEmpty()) {
            if (histories.isNotEmpty()) {
                histories.clear()
            }
            histories.addAll(list)
            historyAdapter?.notifyDataSetChanged()
        }
        // Rows are stored even when the fragment is not added; the empty view is touched only once
        // isAdded is true.
        if (!isAdded) return
        vEmpty.visibility = if (histories.isEmpty()) View.VISIBLE else View.GONE
    }

}
