/*
 * Hands out AudioPlayManager.getInstance() each time this function object is invoked.
 */
package com.quavivik.dict.ui.oralpractice

import com.quavivik.dict.framework.manager.AudioPlayManager

object AudioPlayerProvider : () -> AudioPlayManager {
    override fun invoke(): AudioPlayManager {
        return AudioPlayManager.getInstance()
    }
}
