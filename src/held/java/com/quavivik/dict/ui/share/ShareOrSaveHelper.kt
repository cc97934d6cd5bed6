/*
 * Captures a layout built by a ShareCaptureDelegate into a bitmap, writes it as a PNG on a
 * background task, and then either sends the image path to a share channel or adds it to the media
 * store as a saved picture. A null channel means save, and any other channel means share. share
 * checks permission and network, then sets isEnable to false to block repeat calls. doCapture
 * draws the layout on the calling thread, and saveBitmap writes the file in the background. The
 * completion callback runs from onPostExecuteForeground. It sets isEnable back to true and reports
 * to OnImageSaveListener.
 */
package com.quavivik.dict.ui.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.quavivik.common.concurrent.ConcurrentTask
import com.quavivik.common.concurrent.ConcurrentUtil
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.permission.checkPermission
import com.quavivik.dict.utils.BitmapUtil
import com.quavivik.dict.utils.IdGenerator
import com.quavivik.dict.utils.LogUtil
import com.quavivik.dict.utils.NetworkUtil
import com.quavivik.dict.utils.ToastUtil
import com.quavivik.dict.utils.logTag
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareManager
import com.quavivik.share.model.ShareModel
import java.io.File
import java.io.FileNotFoundException

internal class ShareOrSaveHelper(var delegate: ShareCaptureDelegate,
                                 var onImageSaveListener: OnImageSaveListener? = null) {

    /**
     * Stays false from the point share passes its checks until the capture callback runs, so share
     * calls made in between return at once.
     */
    var isEnable = true
        private set
    /**
     * Set when capture begins and read after the save, so the logged time covers both drawing and
     * writing.
     */
    private var startTime: Long = 0

    var timeoutMillis = 5000L


    interface OnImageSaveListener {
        fun onSaveStart(shareChannel: ShareChannel?, isShare: Boolean) {}

        fun onSaveEnd(path: String?, isShare: Boolean) {}
    }


    /**
     * Returns false on denied storage permission with no toast. The network check also applies to
     * saves. With a channel, the result of ShareSender.send decides. With no channel, the result
     * is true.
     */
    private fun canShare(activity: FragmentActivity, shareModel: ShareModel, channel: ShareChannel?): Boolean {
        if (!activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", null)) {
            return false
        }

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, R.string.network_error_check)
            return false
        }

        return channel?.run {
            ShareSender.send(activity, shareModel, this)
        } ?: true
    }

    /**
     * The delegate builds and measures the layout, and it is laid out at the origin at its
     * measured size so BitmapUtil.fromView has a drawn view to read. The drawing cache is released
     * once the bitmap exists.
     */
    private fun captureBitmap(rootView: ViewGroup): Bitmap? {
        startTime = System.currentTimeMillis()
        // create and init layout
        val view = delegate.createCaptureLayout(rootView).apply {
            isDrawingCacheEnabled = true
            delegate.measureLayout(this)
            layout(0, 0, measuredWidth, measuredHeight)
            buildDrawingCache()
        }

        val bitmap = BitmapUtil.fromView(view, delegate.config)
        view.apply {
            isDrawingCacheEnabled = false
            destroyDrawingCache()
        }

        return bitmap
    }

    /**
     * The path is fetched on the calling thread before the task starts. The result stays null when
     * no bitmap was given.
     */
    private fun saveBitmap(bitmap: Bitmap?, callback: (path: String?) -> Unit, isShare: Boolean) {
        val path = delegate.getImagePath(isShare)
        ConcurrentUtil.execute(object : ConcurrentTask<Bitmap, String>(bitmap) {
            override fun onDoInBackground(bmp: Bitmap?): String? {
                var result: String? = null
                try {
                    if (bmp != null) {
                        BitmapUtil.save(bmp, path, Bitmap.CompressFormat.PNG, 95)
                        result = path
                    }
                } finally {
                    // Runs even if saving throws, so the bitmap passed in is recycled after every
                    // call and must not be used by the caller afterward.
                    bmp?.run {
                        recycle()
                        System.gc()
                    }
                }

                return result
            }

            override fun onPostExecuteForeground(result: String) {
                LogUtil.info(logTag(), "###### saving pic spends ${System.currentTimeMillis() - startTime}ms")
                // For saves only, the file is inserted into the media store and a scan is
                // requested. A FileNotFoundException is logged, and the callback still receives
                // the path.
                if (!isShare) {
                    val context = AppApplication.context
                    val imageFile = File(result)
                    try {
                        MediaStore.Images.Media.insertImage(context.contentResolver, imageFile.absolutePath, imageFile.name, null)
                        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(result))))
                    } catch (e: FileNotFoundException) {
                        LogUtil.error(logTag(), "shareOrSave: insertImage failed. Image path: $result", e)
                    }
                }

                callback(result)
            }

        })
    }

    fun share(activity: FragmentActivity, shareChannel: ShareChannel?) {
        if (!isEnable) {
            return
        }

        // For example, CHANNEL_WX_FRIEND gives isShare true and a title of HJDICT_ plus a
        // generated id, while null gives isShare false and a plain save.
        val isShare = shareChannel != null
        val shareModel = ShareModel.create()
        if (!canShare(activity, shareModel, shareChannel)) {
            return
        }

        // Cleared only after canShare succeeds, so a failed check leaves the helper usable.
        isEnable = false

        if (shareChannel == ShareChannel.CHANNEL_WX_FRIEND) {
            shareModel.apply {
                title("HJDICT_${IdGenerator.generate()}")
            }
        } else if (shareChannel == ShareChannel.CHANNEL_SINA_WEIBO) {
            shareModel.apply {
                title(delegate.getShareContent())
            }
        }

        onImageSaveListener?.onSaveStart(shareChannel, isShare)
        ToastUtil.show(activity, R.string.share_event_capturing)

        doCapture(activity, isShare, shareModel, shareChannel)
    }

    private fun doCapture(activity: Activity, isShare: Boolean,
                          shareModel: ShareModel, shareChannel: ShareChannel?) {

        // The failure toast is skipped when the activity is finishing. Sharing happens only for a
        // non-empty path and a live activity. isEnable is restored and onSaveEnd is called on
        // every path through this lambda.
        val callback: (String?) -> Unit = { path ->
            if (path.isNullOrEmpty() || activity.isFinishing) {
                if (!activity.isFinishing) {
                    ToastUtil.show(activity, R.string.share_event_capture_failure)
                }
            } else {
                if (isShare) {
                    shareModel.imageUrl = path
                    val sm = ShareManager.instance(activity)
                    ShareSender.sendViaManager(sm, activity, shareModel, shareChannel)
                } else {
                    ToastUtil.show(activity, R.string.share_event_capture_success)
                }
            }

            isEnable = true
            onImageSaveListener?.onSaveEnd(path, isShare)
        }

        val rootView = activity.window?.decorView as? ViewGroup

        rootView?.run {
            val bitmap = captureBitmap(this)
            // A null or already recycled bitmap goes straight to callback(null), which shows the
            // failure toast.
            if (bitmap != null && !bitmap.isRecycled) {
                saveBitmap(bitmap, callback, isShare)
            } else {
                callback(null)
            }
        }
    }
}
