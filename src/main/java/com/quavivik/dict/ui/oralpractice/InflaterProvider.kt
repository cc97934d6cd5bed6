/*
 * Builds a LayoutInflater from the given OralPracticeActivity each time it is invoked.
 */
package com.quavivik.dict.ui.oralpractice

import android.view.LayoutInflater

class InflaterProvider(private val activity: OralPracticeActivity) : () -> LayoutInflater {
    override fun invoke(): LayoutInflater {
        return LayoutInflater.from(activity)
    }
}
