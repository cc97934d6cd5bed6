/*
 * Function object that returns AudioPlayManager.getInstance() each time it is invoked.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.framework.manager.AudioPlayManager

private object AudioPlayManagerProvider : () -> AudioPlayManager by {
    AudioPlayManager.getInstance()
}
