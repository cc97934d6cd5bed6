/*
 * Returns VoiceRecordManager.getInstance(), setting on each call a max record duration of 60,000
 * and a silence duration of 59,000.
 */
package com.quavivik.dict.ui.oralpractice

import com.quavivik.dict.framework.manager.VoiceRecordManager

object EvaluatorManagerProvider : () -> VoiceRecordManager {
    override fun invoke(): VoiceRecordManager {
        return VoiceRecordManager.getInstance().apply {
            setMaxRecordDuration(60 * 1000L)
            setSilenceDuration(59 * 1000)
        }
    }

}
