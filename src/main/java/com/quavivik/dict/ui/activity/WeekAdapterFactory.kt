/*
 * Each call creates another ranking adapter for the stored activity, built the same way as
 * TotalAdapterFactory's.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.ui.adapter.VoiceEvaluationRankAdapter

internal class WeekAdapterFactory(
    private val activity: VoiceEvaluateTotalRankActivity
) : () -> VoiceEvaluationRankAdapter {
    override fun invoke(): VoiceEvaluationRankAdapter {
        return VoiceEvaluationRankAdapter(activity)
    }
}
