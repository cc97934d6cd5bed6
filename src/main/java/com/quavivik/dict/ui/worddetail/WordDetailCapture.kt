/*
 * Builds the shared image for a word detail page from a saved screenshot file and a QR code.
 * createCaptureLayout inflates the share layout, then crops the screenshot into its image view. It
 * then draws a square QR code from a fixed keyword.
 */
package com.quavivik.dict.ui.worddetail

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.getNavigationBarHeight
import com.quavivik.dict.utils.getStatusBarHeight
import com.quavivik.dict.utils.hasNavigationBar
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireChildView
import com.quavivik.dict.utils.showQRCode

class WordDetailCapture(private val activity: Activity, internal var screenshot: String) : ShareCapture {

    override val imagePrefix: String = "screenshotshare"

    override val shareContent: String = activity.getString(R.string.share_info_description_worddetail)

    private fun setScreenshot(ivScreenshot: ImageView) {
        val statusHeight = activity.getStatusBarHeight()
        val navHeight = if (activity.hasNavigationBar()) activity.getNavigationBarHeight() else 0
        // The decoded file is cropped to drop the status bar at the top and the navigation bar at
        // the bottom. For example, with a 1920 px tall image, a 72 px status bar and a 144 px
        // navigation bar, the region starts at y=72 and is 1704 px tall.
        val source = BitmapFactory.decodeFile(screenshot)
        val result = Bitmap.createBitmap(source, 0, statusHeight, source.width, source.height - statusHeight - navHeight)
        // The view is sized to the cropped bitmap's pixel size, so the image is not scaled.
        val lps = ivScreenshot.layoutParams
        lps.width = result.width
        lps.height = result.height
        ivScreenshot.layoutParams = lps
        ivScreenshot.setImageBitmap(result)
    }

    override fun createCaptureLayout(parent: ViewGroup): View {
        val layout = inflateViewWithAttach(parent.context, R.layout.layout_word_detail_share, parent, false)
        val ivScreenshot = layout.requireChildView<ImageView>(R.id.word_details_screen_shot)
        setScreenshot(ivScreenshot)

        val ivQrCode = layout.requireChildView<ImageView>(R.id.word_details_qr_code)
        val width = layout.getDimensionPixelSize(60)
        // The same width is passed twice, so the QR code is square.
        ivQrCode.showQRCode(QR_CODE_KEYWORD, width, width)

        return layout
    }

    companion object {

        private const val QR_CODE_KEYWORD = "screenshotshare"
    }
}
