/*
 * Adds one tagged DSP layout to a detail LinearLayout, reusing any view already tagged there, and
 * passes the implementer's dspId to its TemplateView.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.view.View
import android.widget.LinearLayout
import com.quavivik.dict.R
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dsp.templates.TemplateView

interface IWordDetailDSP {

    val dspId: String

    fun loadDSPView(layout: LinearLayout) {
        val context = layout.context
        val dsp = layout.findViewWithTag<View>(DSP_VIEW_TAG) ?: context.inflateViewWithAttach(
            R.layout.word_detail_dsp, layout, false
        ).also {
            layout.addView(it)
        }
        // The tag is set after the lookup so that a later call on the same layout finds this view
        // instead of inflating a second one.
        dsp.tag = DSP_VIEW_TAG
        (dsp.findViewById<View>(R.id.dsp_view_detail) as TemplateView).run {
            setDspId(this@IWordDetailDSP.dspId)
        }
    }

    companion object {

        val DSP_VIEW_TAG = "DSP_LAYOUT_TAG_IN_DETAIL"
    }
}
