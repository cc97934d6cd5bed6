package com.quavivik.dict.ui.oralpractice

import com.quavivik.dict.framework.manager.VoiceRecordManager

object EvaluatorManagerProvider : () -> VoiceRecordManager {
    override fun invoke(): VoiceRecordManager {
        return VoiceRecordManager.getInstance().apply {
            // In milliseconds: a 60 s maximum recording, with the silence limit one second below
            // it.
            maxRecordDuration = 60 * 1000L
            silenceDuration = 59 * 1000
        }
    }

}
