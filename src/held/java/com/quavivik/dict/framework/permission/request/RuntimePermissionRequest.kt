/*
 * Requests a set of runtime permissions and reports the outcome through a PermissionCallback.
 * setPermissions must run before start, because permissions is lateinit and every path reads it.
 * If nothing is denied, start grants at once. Otherwise, when a denied permission is permanently
 * denied or needs a rationale, the rationale handler gets the denied list; if not, execute
 * launches PermissionActivity directly. Both onAction and cancel end in handleResult, which reads
 * the denied set again instead of relying on how the activity finished.
 */
package com.quavivik.dict.framework.permission.request

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.quavivik.dict.framework.permission.PermissionCallback
import com.quavivik.dict.framework.permission.showAlwaysDeniedDialog
import com.quavivik.dict.utils.AppExecutors
import permissionsource.PermissionSource

@RequiresApi(Build.VERSION_CODES.M)
class RuntimePermissionRequest(private val source: PermissionSource) :
    PermissionRequester, RequestAction, RationaleRequest {
    private lateinit var permissions: Array<String>
    private var callback: PermissionCallback? = null
    /**
     * When true, a permission that is still denied shows the always-denied dialog instead of
     * calling onDenied directly.
     */
    private var showRationale: Boolean = true

    private var rationale: RationaleHandler<List<String>?> =
        RationaleHandler { _: Context, _: List<String>?, executor: RationaleRequest ->
            executor.execute()
        }

    override fun setCallback(callback: PermissionCallback?): PermissionRequester {
        this.callback = callback
        return this
    }

    override fun setShowRationale(showRationale: Boolean): PermissionRequester {
        this.showRationale = showRationale
        return this
    }

    override fun cancel() {
        // Cancel still rechecks, so permissions granted in the meantime report onGranted.
        handleResult()
    }

    override fun setRationale(rationale: RationaleHandler<List<String>?>): PermissionRequester {
        this.rationale = rationale
        return this
    }

    override fun onAction() {
        val executor = AppExecutors.getMainThreadExecutor()
        executor.postDelayed({
            handleResult()
        }, 100)
    }

    override fun execute() {
        val context = source.context()
        context ?: return
        // The full requested array is sent, not only the denied subset computed in start.
        PermissionActivity.launcher.startPermissionRequest(context, permissions, this)
    }

    fun setPermissions(vararg permissions: String): PermissionRequester {
        this.permissions = arrayOf(*permissions)
        return this
    }

    override fun start() {
        val context = source.context()
        context ?: return
        val denied = source.filterDenied(*permissions)
        if (denied.isEmpty()) {
            callback?.onGranted()
            return
        }
        val permanentlyDenied = source.isPermanentlyDenied(*denied)
        val filtered = source.filterRationaleNeeded(*denied)
        // Example: if one permission is denied but neither check flags it, the system prompt opens
        // without calling the handler.
        if (permanentlyDenied || filtered.isNotEmpty()) {
            rationale.invoke(context, denied.toList(), this)
        } else {
            execute()
        }
    }

    // Re-checks the requested permissions and reports the outcome to the callback.
    private fun handleResult() {
        val denied = source.filterDenied(*permissions)
        if (denied.isEmpty()) {
            callback?.onGranted()
            return
        }
        if (showRationale) {
            val context = source.context()
            // With no context, the callback gets no result at all.
            context ?: return
            context.showAlwaysDeniedDialog(callback, *denied)
        } else {
            callback?.onDenied()
        }
    }


}
