/*
 * Shows the entry's text unchanged as one selectable TextView in the normalText_gray2 style,
 * appended to the given layout.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.ui.worddetail.model.NetHotSpotsModel

class WordEntryNetHotSpots(context: Context, model: NetHotSpotsModel) :
    WordDetail<String>(context, model) {
    override fun getInfo(layout: LinearLayout) {
        val view = TextView(layout.context)
        TextViewCompat.setTextAppearance(view, R.style.normalText_gray2)
        view.text = data
        view.setTextIsSelectable(true)
        layout.addView(view)
    }
}
