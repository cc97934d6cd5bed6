package com.quavivik.dict.ui.activity

import com.quavivik.dict.framework.manager.VoiceRecordManager

/**
 * Every call returns VoiceRecordManager.getInstance(); the object itself keeps no reference.
 */
private object VoiceRecordManagerProvider : () -> VoiceRecordManager by {
    VoiceRecordManager.getInstance()
}
