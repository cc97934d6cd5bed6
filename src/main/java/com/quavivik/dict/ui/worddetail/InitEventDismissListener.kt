/*
 * When the popup closes, re-enables the floating button 50 ms later through
 * EnableFloatingButtonRunnable. It also reports a WORD_POPUPMENU event whose "state" entry is the
 * localized navigation_close string.
 */
package com.quavivik.dict.ui.worddetail

import android.widget.PopupWindow
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType

internal class InitEventDismissListener(val activity: WordDetailRenameActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        activity.vFloatingButton.postDelayed(EnableFloatingButtonRunnable(this), 50)
        val map = hashMapOf<String, String>().apply {
            put("state", activity.getString(R.string.navigation_close))
        }
        BuriedPointReporter.buryPoint(activity, BuriedPointType.WORD_POPUPMENU, map)
    }

}
