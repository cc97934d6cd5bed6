/*
 * Handles a request for the draw-over-other-apps permission. If source.needsOverlayCheck() is
 * true, start checks the result at once. Otherwise start hands itself to the rationale handler,
 * whose default calls execute to open PermissionActivity on the overlay settings flow. That flow
 * answers through onAction, which rechecks on the main thread, or through cancel, which reports
 * denial. Whether the permission is granted is decided by trying to show a throwaway overlay
 * window.
 */
package com.quavivik.dict.framework.permission.request

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.quavivik.dict.R
import com.quavivik.dict.framework.permission.PermissionCallback
import com.quavivik.dict.utils.AppExecutors
import permissionsource.PermissionSource

@RequiresApi(Build.VERSION_CODES.M)
class OverlayPermissionRequest(private val source: PermissionSource) :
    PermissionRequester, RationaleRequest, RequestAction {

    private var callback: PermissionCallback? = null
    /**
     * The default handler shows no explanation and goes straight to execute. For this request
     * start always passes a null list.
     */
    private var rationale: RationaleHandler<List<String>?> =
        RationaleHandler { _: Context, _: List<String>?, executor: RationaleRequest ->
            executor.execute()
        }

    override fun setCallback(callback: PermissionCallback?): OverlayPermissionRequest {
        this.callback = callback
        return this
    }

    override fun setRationale(rationale: RationaleHandler<List<String>?>): OverlayPermissionRequest {
        this.rationale = rationale
        return this
    }

    /**
     * The flag is ignored, because overlay requests keep no showRationale state.
     */
    override fun setShowRationale(showRationale: Boolean): OverlayPermissionRequest {
        return this
    }

    override fun start() {
        if (source.needsOverlayCheck()) {
            handleResult()
        } else {
            val context = source.context()
            context ?: return
            rationale.invoke(context, null, this)
        }
    }

    override fun onAction() {
        // handleResult runs 100 ms later on the main thread, and the Dialog created in
        // canShowOverlay needs that thread.
        AppExecutors.getMainThreadExecutor().postDelayed({
            handleResult()
        }, 100)
    }

    override fun cancel() {
        callback?.onDenied()
    }

    override fun execute() {
        val context = source.context()
        context ?: return
        PermissionActivity.launcher.startOverlayPermissionRequest(context, this)
    }

    private fun handleResult() {
        // A grant needs needsOverlayCheck() to be true and the probe window to open. If either
        // fails, or the context is null, the callback gets onDenied.
        if (source.needsOverlayCheck() && canShowOverlay(source.context())) {
            callback?.onGranted()
        } else {
            callback?.onDenied()
        }
    }

    // Verifies the overlay permission by actually trying to show a system-level window.
    private fun canShowOverlay(context: Context?): Boolean {
        context ?: return false
        val dialog = Dialog(context, R.style.Theme_Transparent_Dialog)
        var overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        }
        dialog.window?.setType(overlayType)
        try {
            // If the window type is not allowed, show throws, and any exception counts as not
            // granted.
            dialog.show()
        } catch (e: Exception) {
            return false
        } finally {
            // This runs on both paths, so the probe window never stays on screen.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return true
    }


}
