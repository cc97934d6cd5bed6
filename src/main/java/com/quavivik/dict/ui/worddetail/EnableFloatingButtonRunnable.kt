/*
 * Re-enables the floating button; InitEventDismissListener posts it 50 ms after its popup closes.
 */
package com.quavivik.dict.ui.worddetail

internal class EnableFloatingButtonRunnable(val listener: InitEventDismissListener) : Runnable {
    override fun run() {
        listener.activity.vFloatingButton.isEnabled = true
    }
}
