/*
 * Shows a non-cancelable dialog that offers to unlock notes through login, and sets it all up in
 * the constructor. The close button reports the close event and dismisses. The praise button
 * reports the login event, calls PrivacyPolicyHelper.openLogin, sets
 * ReaderActivity.isUnlockPending and dismisses.
 */
package com.quavivik.dict.ui.reader

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.requireView

class NoteUnlockDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {

    init {
        setContentView(R.layout.dialog_note_unlock)
        // Back presses do not dismiss the dialog, so the close button and the praise button are
        // the only ways out shown here.
        setCancelable(false)

        // 关闭
        findViewById<View>(R.id.note_unlock_close).setOnClickListener {
            BuriedPointReporter.reportEvent(context, BuriedPointType.READ_UNLOCKNOTE_CLOSE, null)
            dismiss()
        }

        (findViewById<View>(R.id.note_unlock_root) as FrameLayout).apply {
            requireView<TextView>(R.id.note_unlock_title).paint.isFakeBoldText = true
            requireView<TextView>(R.id.note_unlock_subtitle).paint.isFakeBoldText = true
            requireView<TextView>(R.id.note_unlock_msg1).paint.isFakeBoldText = true
            requireView<TextView>(R.id.note_unlock_msg2).paint.isFakeBoldText = true

            requireView<TextView>(R.id.note_unlock_praise).apply {
                paint.isFakeBoldText = true
            }.setOnClickListener {
                BuriedPointReporter.reportEvent(context, BuriedPointType.READ_UNLOCKNOTE_LOGIN, null)
                PrivacyPolicyHelper.openLogin(context)
                // The flag is a member of ReaderActivity, not of this dialog, so it stays set
                // after the dismiss below.
                ReaderActivity.isUnlockPending = true
                dismiss()
            }
        }

        // The display event is reported from init. Each constructed instance therefore counts
        // once, whether or not show() is called.
        BuriedPointReporter.reportEvent(context, BuriedPointType.READ_UNLOCKNOTE, null)
    }
}
