/*
 * Each call builds a new ranking adapter bound to the activity this factory was constructed with.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.ui.adapter.VoiceEvaluationRankAdapter

internal class TotalAdapterFactory(
    private val activity: VoiceEvaluateTotalRankActivity
) : () -> VoiceEvaluationRankAdapter {
    override fun invoke(): VoiceEvaluationRankAdapter {
        return VoiceEvaluationRankAdapter(activity)
    }
}
