/*
 * Shows the service-auth layout and sends its close and check taps to the inherited listener; if
 * the listener is null, both taps do nothing.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.view.View
import com.quavivik.dict.R

class WechatServiceAuthDialog(context: Context) : CallbackDialog(context) {
    init {
        setContentView(R.layout.dialog_show_wechat_service_auth)
        findViewById<View>(R.id.dialog_close).setOnClickListener { _ -> listener?.onClose(this) }
        findViewById<View>(R.id.dialog_check).setOnClickListener { _ -> listener?.onConfirm(this) }
        setCancelable(false)
    }
}
