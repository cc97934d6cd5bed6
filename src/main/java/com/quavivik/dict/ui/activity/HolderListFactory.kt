/*
 * Each call supplies a new, empty, mutable list of rank item holders.
 */
package com.quavivik.dict.ui.activity

internal object HolderListFactory : () -> MutableList<VoiceEvaluateTotalRankActivity.RankItemHolder> {
    override fun invoke(): MutableList<VoiceEvaluateTotalRankActivity.RankItemHolder> {
        return ArrayList()
    }
}
