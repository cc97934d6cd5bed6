/*
 * Base styled dialog whose subclasses route their close, cancel and confirm clicks to an optional
 * listener; with no listener a click does nothing.
 */
package com.quavivik.dict.ui.dialog

import android.app.Dialog
import android.content.Context
import com.quavivik.dict.R

open class CallbackDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {
    var listener: OnDialogActionListener? = null

    interface OnDialogActionListener {
        fun onClose(dialog: CallbackDialog)

        fun onCancel(dialog: CallbackDialog)

        fun onConfirm(dialog: CallbackDialog)
    }


    /**
     * Dismisses on every action, so subclasses override only the actions that need more.
     */
    open class DefaultDialogActionListener : OnDialogActionListener {
        override fun onClose(dialog: CallbackDialog) {
            dialog.dismiss()
        }

        override fun onCancel(dialog: CallbackDialog) {
            dialog.dismiss()
        }

        override fun onConfirm(dialog: CallbackDialog) {
            dialog.dismiss()
        }
    }
}
