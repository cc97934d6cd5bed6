/*
 * Makes the headword text clickable again once posted after the copy popup closes.
 */
package com.quavivik.dict.ui.worddetail

internal class CopyWindowClickableRunnable(val listener: CopyWindowDismissListener) : Runnable {
    override fun run() {
        listener.activity.vText.isClickable = true
    }
}
