/*
 * Plain mutable holder for a BubbleSeekBar's measurements, paddings and animation and touch flags;
 * nothing here computes them, and every field starts at zero or false.
 */
package com.quavivik.dict.widget.bubbleseekbar

internal class BubbleSeekBarState constructor(
    bubbleSeekBar: BubbleSeekBar,
) {
    var touchOffset = 0
    var thumbRadius = 0
    var bubbleRadius = 0
    var animDuration: Long = 0
    var animating = false
    var startTime: Long = 0
    var autoAdjusted = false
    var init = false
    var showing = false
    var tracking = false
    var reversed = false
    var floating = false
    var startX = 0f
    var endX = 0f
    var mid = 0f
    var sectionVisible = false
    var barLength = 0
    var sectionCount = 0
    var leftPadding = 0
    var rightPadding = 0
    var topPadding = 0
    var bottomPadding = 0
    var thumbWidth = 0
    var thumbHeight = 0
    var completed = false
    var dirty = false
    var stepWidth = 0
    var trackWidth = 0
    var trackHeight = 0
    var bubbleWidth = 0
    var bubbleHeight = 0
    var sectionWidth = 0
    var sectionHeight = 0
    var textWidth = 0
    var textHeight = 0
    var bubbleShown = false
    var textOffset = 0
    var indicatorOffset = 0

    /**
     * Runs after all property initializers, so the bar receives this instance through bindState
     * with every field already at its default; binding happens as a side effect of construction.
     */
    init {
        bubbleSeekBar.bindState(this)
    }
}
