/*
 * Handles a web page's share request by reading the request's tag as JSON. When its share_type is
 * "1" and the page is an X5HJWebViewActivity, the WebView is snapshotted to a JPEG before sharing.
 * onShare queues WebCaptureTask on the pool; the task's background step blocks while
 * captureWebView runs on the UI thread. Its foreground step swaps the captured image into the
 * ShareModel and passes the model to shareWithConfig. Any other request is shared with the model
 * unchanged.
 */
package com.quavivik.dict.ui.share

import android.app.Activity
import android.graphics.Bitmap
import com.quavivik.browser.base.BaseBrowser
import com.quavivik.browser.view.X5HJWebViewActivity
import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.utils.BitmapUtils
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.share.model.ShareModel
import java.util.concurrent.CountDownLatch

/**
 * webview分享处理
 */
class WebCaptureShareHandler : BaseBrowser.ShareListener {
    override fun onShare(activity: Activity?, shareModel: ShareModel?) {
        if(activity == null) {
            return
        }
        if(shareModel == null) {
            return
        }
        // mTag carries the JSON request and becomes the task's input.
        val tag = shareModel.mTag
        PoolTaskRunner.execute(WebCaptureTask(activity, this, shareModel, tag))
    }

    /**
     * webview截屏
     */
    private fun captureWebView(activity: X5HJWebViewActivity): String? {
        // Returns null without touching the drawing cache when the activity has no WebView.
        val webView = activity.webView ?: return null
        webView.isDrawingCacheEnabled = true
        try {
            // 获取WebView快照
            webView.buildDrawingCache(true)
            val webBitmap = webView.getDrawingCache(true)
            // Uses a fixed file name in the storage directory, so each capture overwrites the
            // previous one.
            val path = FileUtils2.getStorageDir().absolutePath + "/$CAPTURE_FILE_NAME"
            // A failed write gives null, and the share then keeps the page's original content.
            return if (BitmapUtils.saveBitmapToFile(webBitmap, path, Bitmap.CompressFormat.JPEG, 95)) path else null
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack("TAG_CRASH", "WebView capture failed.", e)
        } finally {
            // Switched off in finally so a failed capture does not leave the WebView caching its
            // drawing.
            webView.isDrawingCacheEnabled = false
        }
        return null
    }

    /**
     * A tag that is not a String becomes null input.
     */
    private class WebCaptureTask(private val activity: Activity, private val holder: WebCaptureShareHandler, private val shareModel: ShareModel, mTag: Any?) : BackgroundTask<String?, String?>(mTag as? String) {

        override fun onDoInBackground(s: String?): String? {
            var s = s
            if (s == null) {
                s = ""
            }
            // A parse exception is caught and treated like a missing share_type.
            val result: Map<*, *>? = try {
                JsonUtils.fromJson(s, HashMap::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val shareType = result?.get(SHARE_TYPE_KEY) ?: ""
            var bitmapUri: String? = null
            // Only the string "1" matches; a value of another type does not equal it.
            if ("1" == shareType) {  // web截屏
                if (activity is X5HJWebViewActivity) {
                    if (!activity.isFinishing) {
                        // WebView drawing must run on the UI thread; wait here for the result.
                        val latch = CountDownLatch(1)
                        activity.runOnUiThread {
                            try {
                                bitmapUri = captureWebPage(holder, activity)
                            } finally {
                                // Counted down in finally so the waiting pool thread is released
                                // even if the capture throws.
                                latch.countDown()
                            }
                        }
                        // Blocks this pool thread, never the UI thread, until the capture ends.
                        latch.await()
                    }
                }
            }
            return bitmapUri
        }

        override fun onPostExecuteForeground(bitmapUri: String?) {
            // A finishing activity gets no share at all.
            if (activity.isFinishing) {
                return
            }
            // With an image, the link, title and description are blanked so the share carries just
            // the picture; with no image, the model goes out as the page sent it.
            if (bitmapUri != null && bitmapUri.isNotEmpty()) {
                shareModel.imageUrl = bitmapUri
                shareModel.link = ""
                shareModel.shareTitle = ""
                shareModel.description = ""
            }
            shareWithConfig(activity, shareModel)
        }
    }

    companion object {
        const val SHARE_TYPE_KEY = "share_type"
        const val CAPTURE_FILE_NAME = "demoapp_web_capture.jpg"

        /**
         * webview 快照
         */
        private fun captureWebPage(holder: WebCaptureShareHandler, activity: X5HJWebViewActivity): String? {
            return holder.captureWebView(activity)
        }
    }
}
