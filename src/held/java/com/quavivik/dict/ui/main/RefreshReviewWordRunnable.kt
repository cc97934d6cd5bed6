/*
 * Refreshes one review word's UI in the main fragment, then fades the review tip back in.
 */
package com.quavivik.dict.ui.main

import com.quavivik.dict.framework.review.LocalReviewWord
import kotlin.jvm.internal.Ref

private class RefreshReviewWordRunnable(
    private val word: LocalReviewWord,
    private val duration: Long,
    private val fragment: MainFragment,
    private val ref: Ref.ObjectRef<*>,
) : Runnable {
    override fun run() {
        fragment.refreshReviewWordUi(word)
        // setDuration takes milliseconds, and alpha ends at 1, which is fully opaque.
        fragment.reviewTipView.animate().setDuration(duration).alpha(1f)
    }
}
