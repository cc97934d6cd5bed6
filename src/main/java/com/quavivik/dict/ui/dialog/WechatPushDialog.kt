/*
 * Shows the push-message layout and forwards its close and check taps to the inherited listener;
 * if no listener is set, the taps do nothing.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.view.View
import com.quavivik.dict.R

class WechatPushDialog(context: Context) : CallbackDialog(context) {
    init {
        setContentView(R.layout.dialog_show_wechat_push_msg)
        findViewById<View>(R.id.dialog_close).setOnClickListener { _ -> listener?.onClose(this) }
        findViewById<View>(R.id.dialog_check).setOnClickListener { _ -> listener?.onConfirm(this) }
        setCancelable(false)
    }
}
