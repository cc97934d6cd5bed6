/*
 * Adds one DSP template view to the end of a LinearLayout and sets its id from dspId. Later calls
 * on the same layout reuse that view, so only the id changes.
 */
package com.quavivik.dict.ui.worddetail

import android.view.View
import android.widget.LinearLayout
import com.quavivik.dict.R
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dsp.templates.TemplateView

interface IWordDetailDSP {

    fun loadDSPView(layout: LinearLayout) {
        // Reuse the tagged DSP view if it was already added to this layout
        var dspDetailView = layout.findViewWithTag<View>(DSP_VIEW_TAG)
        if (dspDetailView == null) {
            // The view is inflated unattached and then appended with addView, so it lands after
            // the layout's existing children.
            dspDetailView = inflateViewWithAttach(layout.context, R.layout.word_detail_dsp, layout, false)
            layout.addView(dspDetailView)

        }
        // The tag marks the view for the lookup above, so the next call finds it instead of adding
        // another.
        dspDetailView.tag = DSP_VIEW_TAG
        (dspDetailView.findViewById<View>(R.id.dsp_view_detail) as TemplateView).setDspId(dspId)
    }

    val dspId: String

    companion object {
        val DSP_VIEW_TAG = "DSP_LAYOUT_TAG_IN_DETAIL"
    }
}
