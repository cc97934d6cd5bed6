/*
 * When the copy popup closes, posts CopyWindowClickableRunnable so the headword text becomes
 * clickable again 50 ms later.
 */
package com.quavivik.dict.ui.worddetail

import android.widget.PopupWindow

internal class CopyWindowDismissListener(val activity: WordDetailRenameActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        activity.vText.postDelayed(CopyWindowClickableRunnable(this), 50)
    }
}
