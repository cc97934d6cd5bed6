package com.quavivik.dict.ui.worddetail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * The detail page's section list: a tap on a title closes it and hands the row (tagged with its
 * title) and its position to the listener.
 */
class NavigationListWindow(context: Context) : PopupWindow(context) {

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    private val listView = ListView(context)
    private var listener: OnItemClickListener? = null
    var currentPos = 0

    init {
        contentView = listView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        listView.setOnItemClickListener { _, v, position, _ ->
            dismiss()
            listener?.onItemClick(v, position)
        }
    }

    fun setDatas(titles: List<String>) {
        listView.adapter = object : ArrayAdapter<String>(contentView.context, android.R.layout.simple_list_item_1, titles) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).apply { tag = titles[position] }
        }
    }

    fun setMaxHeight(maxHeight: Int) {
        height = maxHeight
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        listView.setSelection(currentPos)
        super.showAtLocation(parent, gravity, x, y)
    }
}
