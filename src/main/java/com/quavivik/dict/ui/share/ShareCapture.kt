/*
 * Contract for a view that is laid out off screen and saved as a PNG for sharing, with default
 * bitmap config, share text and measuring. Implementers give the name prefix and build the layout,
 * and getImagePath names the file.
 */
package com.quavivik.dict.ui.share

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.currentDateTimeString
import java.util.regex.Pattern

interface ShareCapture {

    companion object {

        const val DEFAULT_SCALE = 3.0f
    }

    val imagePrefix: String

    fun createCaptureLayout(parent: ViewGroup): View

    val config: Bitmap.Config
        get() = Bitmap.Config.ARGB_8888

    val shareContent: String
        get() = ""

    /**
     * Size 0 with UNSPECIFIED on both axes lets the layout take whatever size its content asks
     * for.
     */
    fun measureLayout(layout: View) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    /**
     * Example with prefix "word": clearOld true matches "word_" plus at least one character in the
     * cache image dir, then returns "<dir>/word_<time>.png".
     */
    fun getImagePath(clearOld: Boolean): String {
        return if (clearOld) {
            val parentFile = FileUtils2.getCacheImageDir()
            // Remove earlier images with the same prefix before naming a new one
            FileUtils2.deleteChild(parentFile, Pattern.compile("$imagePrefix" + "_.+"))
            "${parentFile.absolutePath}/$imagePrefix" + "_" + currentDateTimeString() + ".png"
        } else {
            "${FileUtils2.getCacheShareExternalDir().absolutePath}/$imagePrefix" + "_" + currentDateTimeString() + ".png"
        }
    }
}
