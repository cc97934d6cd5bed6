/*
 * Extends DefaultShareListener so that a successful share runs the base handling first. It then
 * dismisses the activity's share window, reached through the provider that built this listener.
 */
package com.quavivik.dict.ui.worddetail

import android.content.Context
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.share.ShareChannel
import com.quavivik.share.model.ShareModel

class ShareListener(private val provider: ShareListenerProvider, context: Context, shareContext: DefaultShareListener.ShareContext) : DefaultShareListener(context, shareContext) {
    override fun onShareSuccess(shareModel: ShareModel?, shareChannel: ShareChannel?) {
        super.onShareSuccess(shareModel, shareChannel)
        provider.activity.shareWindow.dismiss()
    }
}
