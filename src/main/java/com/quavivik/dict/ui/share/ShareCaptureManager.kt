/*
 * Captures the current screen into a bitmap through the ShareCapture delegate, writes it to a PNG
 * file on a pool thread, and then either hands the file to ShareHelper for a channel share or
 * reports it as saved. A run starts with share, which checks permission, network and the channel,
 * marks the manager busy, and calls captureAndShare. captureAndShare renders the delegate's layout
 * through captureView and queues SaveBitmapTask. The task's foreground step reaches completeSave,
 * which shows the result toast, sets isIdle back and calls SaveListener.onSaveEnd.
 * captureStartTime is written by captureView and read back by the tasks to log how long rendering
 * plus saving took.
 */
package com.quavivik.dict.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.permission.checkOrRequestActivityPermission
import com.quavivik.dict.utils.BitmapUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.currentDateTimeString
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import com.quavivik.share.model.ShareModel
import java.io.File
import java.io.FileNotFoundException

/**
 * 通用截图管理类。负责截图、保存、分享逻辑。
 */
class ShareCaptureManager(
    var delegate: ShareCapture,
    var listener: SaveListener? = null
) {
    /**
     * 保存截图的监听接口
     */
    interface SaveListener {
        /**
         * 截图保存时回调
         *
         * @param channel 分享渠道
         * @param isShare 是否是点击“分享”按钮触发的保存
         */
        fun onSaveStart(channel: ShareChannel?, isShare: Boolean) {}

        /**
         * 截图保存结束时回调
         *
         * @param path    图片路径
         * @param isShare 是否是点击“分享”按钮触发的保存
         */
        fun onSaveEnd(path: String?, isShare: Boolean) {}
    }

    /**
     * 防止保存截图过程中重复点击，保存截图时此项为 false
     */
    var isIdle = true
        /**
         * Cleared by share once canShare passes and set back only in completeSave, so a second
         * share call in between returns at once; outside code can read it but not change it.
         */
        private set

    /**
     * 截图开始时间
     */
    private var captureStartTime: Long = 0

    /**
     * 超时时长
     */
    var timeoutMillis = 5000L

    /**
     * Runs three checks in order and stops at the first failure. Below Android 13 it needs the
     * storage write permission, then it needs an available network (a toast is shown if there is
     * none), and only when a channel is given it needs shareToChannel to succeed. A null channel,
     * meaning a plain save, skips the last check.
     */
    private fun canShare(activity: FragmentActivity, shareModel: ShareModel, channel: ShareChannel?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !activity.checkOrRequestActivityPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", null
            )
        ) {
            return false
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showToastRes(R.string.network_error_check)
            return false
        }
        return if (channel != null && !shareToChannel(
                activity, shareModel, channel
            )
        ) {
            false
        } else true
    }

    private fun captureAndShare(
        activity: Activity,
        fromShareBtn: Boolean,
        shareModel: ShareModel,
        channel: ShareChannel?
    ) {
        // Capture only goes ahead when the window's decor view is a ViewGroup.
        var decorView: View? = null
        if (activity.window != null) {
            decorView = activity.window.decorView
        }
        if (decorView !is ViewGroup) {
            return
        }
        val bitmap = captureView(decorView)
        // A null or already recycled bitmap goes straight to completeSave with a null path, which
        // shows the failure toast and frees the manager.
        if (bitmap == null || bitmap.isRecycled) {
            completeSave(activity, fromShareBtn, shareModel, channel, this, null)
        } else {
            // The delegate picks the file path from the same flag. fromShareBtn is passed below
            // both as saveToSdCard and as the share flag, so a save with no channel is also added
            // to the gallery.
            val imagePath = delegate.getImagePath(fromShareBtn)
            PoolTaskRunner.execute(
                SaveBitmapTask(
                    bitmap, imagePath, this,
                    fromShareBtn, activity, fromShareBtn,
                    shareModel, channel, this
                )
            )
        }
    }

    /**
     * Records captureStartTime first so the logged time covers rendering as well as writing. The
     * delegate builds a separate layout from the decor view and measures it, and it is laid out at
     * its measured size from 0,0 before the drawing cache is built. Without that layout pass the
     * view has no size to draw. The cache is switched off and destroyed once
     * BitmapUtils.captureView has produced the bitmap.
     */
    private fun captureView(vg: ViewGroup): Bitmap? {
        captureStartTime = System.currentTimeMillis()
        val captureLayout = delegate.createCaptureLayout(vg)
        captureLayout.isDrawingCacheEnabled = true
        delegate.measureLayout(captureLayout)
        captureLayout.layout(0, 0, captureLayout.measuredWidth, captureLayout.measuredHeight)
        captureLayout.buildDrawingCache()
        val bitmap = BitmapUtils.captureView(captureLayout, delegate.config)
        captureLayout.isDrawingCacheEnabled = false
        captureLayout.destroyDrawingCache()
        return bitmap
    }

    /**
     * Saves an already captured bitmap on the pool and reports the path to onSaved instead of
     * going through completeSave, so this path neither resets isIdle nor notifies the listener.
     */
    private fun saveBitmapAsync(bitmap: Bitmap, onSaved: (path: String) -> Unit, fromShareBtn: Boolean) {
        val imagePath = delegate.getImagePath(fromShareBtn)
        PoolTaskRunner.execute(
            SaveBitmapCallbackTask(
                bitmap,
                imagePath,
                this,
                fromShareBtn,
                onSaved
            )
        )
    }

    /**
     * Carries everything completeSave needs across the thread hop; captureAndShare passes the same
     * manager as both holder and owner, one read for the start time and one passed on.
     */
    private class SaveBitmapTask(
        bitmap: Bitmap,
        private val imagePath: String,
        private val holder: ShareCaptureManager,
        private val saveToSdCard: Boolean,
        private val activity: Activity,
        private val fromShareBtn: Boolean,
        private val shareModel: ShareModel,
        private val channel: ShareChannel?,
        private val owner: ShareCaptureManager
    ) : BackgroundTask<Bitmap?, String?>(bitmap) {
        override fun onDoInBackground(bitmap: Bitmap?): String? {
            if (bitmap == null) {
                return null
            }
            val path = imagePath

            try {
                // PNG is lossless, so the quality value of 95 has no effect on the output.
                BitmapUtils.saveBitmapToFile(bitmap, path, Bitmap.CompressFormat.PNG, 95)
            } finally {
                // Recycled in finally so the large bitmap is released even when writing throws;
                // the bitmap cannot be drawn again after this task has run.
                bitmap.recycle()
                System.gc()
            }

            return path
        }

        override fun onPostExecuteForeground(path: String?) {
            // Elapsed time is measured from the start of captureView, not from when this task was
            // queued.
            val ct = ShareCaptureManager.Companion.getCaptureStartTime(this.holder)
            LogUtils2.logWarn(
                simpleNameOf(this@SaveBitmapTask),
                "###### saving pic spends " + (System.currentTimeMillis() - ct) + "ms"
            )
            // Only plain saves (no channel) are published to the gallery. insertImage copies the
            // file into MediaStore, and the broadcast asks the media scanner to index the original
            // file.
            if (!saveToSdCard) {
                // Save image to gallery, and update media database
                val context: Context = AppApplication.appContext
                val file = File(path)
                try {
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        file.absolutePath, file.name, null
                    )
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(path))
                        )
                    )
                } catch (e: FileNotFoundException) {
                    LogUtils2.logErrorWithStack(
                        simpleNameOf(this@SaveBitmapTask),
                        "shareOrSave: insertImage failed. Image path: " + path,
                        e
                    )
                }
            }
            onImageSaved(
                this@SaveBitmapTask.activity,
                this@SaveBitmapTask.fromShareBtn,
                this@SaveBitmapTask.shareModel,
                this@SaveBitmapTask.channel,
                this@SaveBitmapTask.owner,
                path
            )
        }
    }

    /**
     * Does the same background write and gallery step as SaveBitmapTask, but ends by handing the
     * path to onSaved.
     */
    private class SaveBitmapCallbackTask(
        bitmap: Bitmap,
        private val imagePath: String,
        private val holder: ShareCaptureManager,
        private val saveToSdCard: Boolean,
        private val onSaved: (path: String) -> Unit
    ) : BackgroundTask<Bitmap?, String?>(bitmap) {

        override fun onDoInBackground(bitmap: Bitmap?): String? {
            if (bitmap == null) {
                return null
            }
            val path = imagePath

            try {
                BitmapUtils.saveBitmapToFile(bitmap, path, Bitmap.CompressFormat.PNG, 95)
            } finally {
                bitmap.recycle()
                System.gc()
            }

            return path
        }

        override fun onPostExecuteForeground(path: String?) {
            val ct = ShareCaptureManager.Companion.getCaptureStartTime(this.holder)
            LogUtils2.logWarn(
                simpleNameOf(this@SaveBitmapCallbackTask),
                "###### saving pic spends " + (System.currentTimeMillis() - ct) + "ms"
            )
            if (!saveToSdCard) {
                // Save image to gallery, and update media database
                val context: Context = AppApplication.appContext
                val file = File(path)
                try {
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        file.absolutePath, file.name, null
                    )
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(path))
                        )
                    )
                } catch (e: FileNotFoundException) {
                    LogUtils2.logErrorWithStack(
                        simpleNameOf(this@SaveBitmapCallbackTask),
                        "shareOrSave: insertImage failed. Image path: " + path,
                        e
                    )
                }
            }
            onSaved(path!!)
        }
    }

    /**
     * fromShareBtn is true whenever a channel is given; a null channel means save only. A fresh
     * ShareModel is built for each call.
     */
    fun share(activity: FragmentActivity, channel: ShareChannel?) {
        if (!this.isIdle) {
            return
        }
        val fromShareBtn = (channel != null)
        val shareModel = ShareModel()
        if (!canShare(activity, shareModel, channel)) {
            return
        }
        // Set only after the checks pass, so a failed check leaves the manager ready for another
        // try.
        isIdle = false
        // CHANNEL_WX_FRIEND gets a timestamped title and CHANNEL_SINA_WEIBO gets the delegate's
        // shareContent; other channels get no title here.
        if (channel === ShareChannel.CHANNEL_WX_FRIEND) {
            shareModel.title("DEMOAPP_${currentDateTimeString()}")
        } else if (channel === ShareChannel.CHANNEL_SINA_WEIBO) {
            shareModel.title(delegate.shareContent)
        }
        listener?.apply {
            onSaveStart(channel, fromShareBtn)
        }
        activity.showToastRes(R.string.share_event_capturing)
        captureAndShare(activity, fromShareBtn, shareModel, channel)
    }

    companion object {
        /**
         * 完成图片的保存，图片路径会通过 [SaveListener.onSaveEnd] 回调到
         *
         * @param imageUrl 图片路径，为空表示保存失败
         */
        private fun completeSave(
            activity: Activity,
            isShare: Boolean,
            shareModel: ShareModel,
            channel: ShareChannel?,
            self: ShareCaptureManager,
            imageUrl: String?
        ) {
            // A finishing activity counts as a failure but gets no toast. Example: with no channel
            // and the path "/x.png", the success toast is shown; with a channel, the same path
            // goes into shareModel.imageUrl and is dispatched to that channel.
            if (imageUrl.isNullOrEmpty() || activity.isFinishing) {
                if (!activity.isFinishing) {
                    activity.showToastRes(R.string.share_event_capture_failure)
                }
            } else {
                if (isShare) {
                    shareModel.imageUrl = imageUrl
                    ShareHelper.getInstance(activity).dispatchShare(activity, shareModel, channel)
                } else {
                    activity.showToastRes(R.string.share_event_capture_success)
                }
            }
            // Reached on every branch, so success and failure both free the manager and reach
            // onSaveEnd, with the path or null.
            self.isIdle = true
            self.listener?.onSaveEnd(imageUrl, isShare)
        }

        private fun onImageSaved(
            activity: Activity,
            shareOnComplete: Boolean,
            shareModel: ShareModel,
            channel: ShareChannel?,
            self: ShareCaptureManager,
            path: String?
        ) {
            // Forwards to completeSave, with the task's share flag as isShare.
            completeSave(activity, shareOnComplete, shareModel, channel, self, path)
        }

        private fun getCaptureStartTime(self: ShareCaptureManager): Long {
            // Lets the nested tasks read the private start time.
            return self.captureStartTime
        }
    }
}
