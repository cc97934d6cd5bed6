/*
 * Function object that returns a new ShareListener, with the SCREEN_SHOT share context, on each
 * call.
 */
package com.quavivik.dict.ui.worddetail

import com.quavivik.dict.ui.listener.DefaultShareListener

class ShareListenerProvider(val activity: WordDetailRenameActivity) : () -> ShareListener {

    override fun invoke(): ShareListener {
        return ShareListener(this, activity, DefaultShareListener.ShareContext.SCREEN_SHOT)
    }
}
