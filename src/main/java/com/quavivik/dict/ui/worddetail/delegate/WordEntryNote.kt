/*
 * Renders a note entry as a dash_info_view header followed by one selectable gray TextView, whose
 * lines come from splitting the note value on semicolons.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.framework.http.RspModel.Tags
import com.quavivik.dict.ui.worddetail.model.NoteModel
import com.quavivik.dict.utils.inflateViewWithAttach

class WordEntryNote(context: Context, model: NoteModel) :
    WordDetail<Tags>(context, model) {

    override fun getInfo(layout: LinearLayout) {
        // Null or empty values add nothing. For "a;;b;" the split gives a, empty and b once
        // trailing empties are dropped, and each non-empty part gets a leading newline, so the
        // text becomes "\na\nb".
        data.value?.takeIf { it.isNotEmpty() }?.let { value ->
            var sVal: String = ""
            value.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach { element ->
                if (element.isNotEmpty()) {
                    sVal += "\n"
                }
                sVal += element
            }
            inflateViewWithAttach(layout.context, R.layout.dash_info_view, layout, true)
            val tv: TextView = TextView::class.java.getConstructor(Context::class.java).newInstance(layout.context)
            tv.setLineSpacing(0f, 1.2f)
            tv.setTextIsSelectable(true)
            TextViewCompat.setTextAppearance(tv, R.style.normalText_gray2)
            tv.text = sVal
            layout.addView(tv)
        }
    }


}
