/*
 * Wraps runtime permission requests behind extension functions that take a PermissionCallback and
 * end in its onGranted or onDenied. Single-permission requests for fragments and activities go
 * through PermissionX, with builders that attach a rationale dialog, a go-to-settings dialog and a
 * result adapter. Other requests, the overlay permission and returns from system settings go
 * through PermissionUtils.requester. requestNecessaryPermissions runs a fixed startup flow with a
 * custom PermissionDialog. That flow keeps a persisted first-run flag to choose between asking
 * in-app and sending the user to settings.
 */
package com.quavivik.dict.framework.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import checker.PermissionChecker
import com.quavivik.dict.R
import com.quavivik.dict.ui.dialog.PermissionDialog
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.putUnscopedBoolean
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

/**
 * Returns true at once when the permission is already held and starts no request; otherwise it
 * starts a request and returns false, and the outcome arrives later through the listener.
 */
fun Fragment.checkOrRequestFragmentPermission(
    permission: String,
    listener: PermissionCallback?
): Boolean {
    if (PermissionUtils.isPermissionGranted(this, permission)) {
        return true
    }
    requestPermissionForFragment(permission, listener)
    return false
}

fun FragmentActivity.checkOrRequestActivityPermission(
    permission: String,
    listener: PermissionCallback?
): Boolean {
    if (PermissionUtils.isPermissionGranted(this, permission)) {
        return true
    }
    requestPermissionForActivity(permission, listener)
    return false
}
/**
 * The third callback argument is ignored, so the same dialog is shown whether PermissionX calls
 * this before the system prompt or after a denial.
 */
private fun createRationaleCallback(
    context: Context,
    permission: String
) = ExplainReasonCallbackWithBeforeParam { scope: ExplainScope, deniedList: MutableList<String>, _: Boolean ->
    showRationaleDialog(
        context,
        permission,
        scope,
        deniedList
    )
}

private fun showRationaleDialog(
    context: Context,
    permission: String,
    scope: ExplainScope,
    deniedList: MutableList<String>
) {
    // The message is chosen per permission by getPermissionRationaleMessage; the two strings are
    // the positive and negative button labels.
    scope.showRequestReasonDialog(
        deniedList,
        getPermissionRationaleMessage(context, permission),
        "允许",
        "不允许"
    )
}

/**
 * PermissionX uses this callback when the permission can no longer be requested in-app, so the
 * dialog offers to open the app settings instead.
 */
private fun createForwardCallback(
    context: Context,
    permission: String
) = ForwardToSettingsCallback { scope: ForwardScope, deniedList: MutableList<String> ->
    showForwardDialog(
        context,
        permission,
        scope,
        deniedList
    )
}

private fun showForwardDialog(
    context: Context,
    permission: String,
    scope: ForwardScope,
    deniedList: MutableList<String>
) {
    scope.showForwardToSettingsDialog(
        deniedList,
        getPermissionAgainMessage(context, permission),
        "立即设置",
        "下次再说"
    )
}


/**
 * Read and write storage share one message, so either storage permission explains the same way.
 */
fun getPermissionRationaleMessage(context: Context, permission: String): String {
    return when (permission) {
        Manifest.permission.CAMERA -> context.getString(R.string.permission_message_camera)
        Manifest.permission.RECORD_AUDIO -> context.getString(R.string.permission_message_audio)
        Manifest.permission.READ_PHONE_STATE -> context.getString(R.string.permission_message_read_phone_state)
        Manifest.permission.READ_EXTERNAL_STORAGE -> context.getString(R.string.permission_message_sdcard)
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.permission_message_sdcard)
        else -> ""
    }
}

/**
 * Only camera, audio, phone state and write storage have a specific text here; any other
 * permission takes the else branch.
 */
fun getPermissionAgainMessage(context: Context, permission: String): String {
    return when (permission) {
        Manifest.permission.CAMERA -> context.getString(R.string.permission_message_camera_again)
        Manifest.permission.RECORD_AUDIO -> context.getString(R.string.permission_message_audio_again)
        Manifest.permission.READ_PHONE_STATE -> context.getString(R.string.permission_message_read_phone_state_again)
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.permission_message_sdcard_again)
        else -> ""
    }
}

private fun createResultCallback(listener: PermissionCallback?): RequestCallback {
    return RequestCallback { allGranted, grantedList, deniedList ->
        handlePermissionResult(listener, allGranted, grantedList, deniedList)
    }
}

/**
 * The lists are not passed on, so the listener learns only all-or-nothing: if some permissions are
 * granted and others denied, onDenied is called.
 */
private fun handlePermissionResult(
    listener: PermissionCallback?,
    allGranted: Boolean,
    grantedList: MutableList<String>,
    deniedList: MutableList<String>
) {
    if (allGranted) {
        listener?.onGranted()
    } else {
        listener?.onDenied()

    }
}

/**
 * Persisted flag whose default of true marks the first run; requestNecessaryPermissions sets it to
 * false once the user taps the dialog's action button.
 */
private const val permissionFirstKey = "permission_first"

fun Fragment.requestPermissionForFragment(
    permission: String,
    listener: PermissionCallback?
) {

    // explainReasonBeforeRequest makes the rationale dialog appear before the system prompt, not
    // only after a first denial; requireContext throws if the fragment is not attached.
    PermissionX.init(this)
            .permissions(permission)
        .onExplainRequestReason(createRationaleCallback(requireContext(), permission))
        .onForwardToSettings(createForwardCallback(requireContext(), permission))
        .explainReasonBeforeRequest().request(createResultCallback(listener))
}

fun FragmentActivity.requestPermissionForActivity(
    permission: String,
    listener: PermissionCallback?
) {

    PermissionX.init(this).permissions(permission)
        .onExplainRequestReason(createRationaleCallback(this, permission))
        .onForwardToSettings(createForwardCallback(this, permission))
        .explainReasonBeforeRequest().request(createResultCallback(listener))
}



/**
 * The dialog cannot be cancelled, so only its buttons close it: cancel reports a denial, and
 * settings hands the same listener to the overlay requester.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun Context.requestPermissionForAlertWindow(listener: PermissionCallback) {
    AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(R.string.title_permission_dialog)
        .setMessage(R.string.message_permission_overlay)
        .setNegativeButton(R.string.cancel) { di, which -> notifyDeniedOnAlertWindowCancel(listener, di, which) }
        .setPositiveButton(R.string.setting) { di, which -> openOverlaySettings(this, listener, di, which) }
        .show()
}

private fun notifyDeniedOnAlertWindowCancel(listener: PermissionCallback, di: DialogInterface, which: Int) {
    listener.onDenied()
}

private fun openOverlaySettings(context: Context, listener: PermissionCallback, di: DialogInterface, which: Int) {
    PermissionUtils.requester(context).forOverlay().withCallback(listener).start()
}

private fun notifyDeniedOnCancel(listener: PermissionCallback?, di: DialogInterface, which: Int) {
    listener?.onDenied()
}

// Opens the system settings and reports the result once the user comes back.
private fun showGotoSettingDialog(
    context: Context,
    permissions: Array<out String>,
    listener: PermissionCallback?,
    di: DialogInterface,
    which: Int
) {
    PermissionUtils.requester(context).onSettingsReturn {
        if (PermissionUtils.isPermissionGranted(context, *permissions)) {
            listener?.onGranted()
        } else {
            listener?.onDenied()
        }
    }
}

/**
 * The message lists the permission names from getPermissionNames, one per line; the settings
 * button re-checks every passed permission after the user returns.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun showGotoSetting(context: Context, listener: PermissionCallback? = null, vararg permissions: String) {
    AlertDialog.Builder(context)
        .setCancelable(false)
        .setTitle(R.string.title_permission_dialog)
        .setMessage(context.getString(R.string.message_permission_always_denied,
            getPermissionNames(context, permissions.toList()).joinToString ( "\n" ) ))
        .setNegativeButton(R.string.cancel) { di, which -> notifyDeniedOnCancel(listener, di, which) }
        .setPositiveButton(R.string.setting) { di, which -> showGotoSettingDialog(context, permissions, listener, di, which) }
        .show()
}

@JvmField
val necessaryPermissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Returns without calling the listener if the activity is finishing.
 */
fun Activity.requestNecessaryPermissions(listener: PermissionCallback) {
    if (isFinishing) {
        return
    }

    val checker = PermissionChecker(this)
    val permissions = checker.deniedPermissions(*necessaryPermissions)
    // Below Android M permissions are granted at install time, so the listener is told granted
    // right away, just as when nothing is denied.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.isEmpty()) {
        listener.onGranted()
        return
    }

    // Example: on first launch with both permissions denied, isFirst is true and the in-app dialog
    // lists both; on a later launch where only write storage needs a rationale, the dialog lists
    // just that one, but the request still covers every denied permission.
    val isPermanentlyDenied = checker.isPermanentlyDenied(*permissions)
    val isFirst = getUnscopedBoolean(permissionFirstKey, true)
    val rationaleList = checker.shouldShowRationale(*permissions)
    // Ask in-app while it is still possible, otherwise send the user to the system settings.
    if (!isPermanentlyDenied && (isFirst || rationaleList.isNotEmpty())) {
        val dialog = PermissionDialog.create(this)
            .setPermissions(if (isFirst) permissions else rationaleList)
            .setGotoSettings(false)
        // Closing the dialog finishes the activity instead of reporting a denial, so the listener
        // is never called on this path.
        dialog.dialog.findViewById<ImageView>(R.id.permissionDialogClose).setOnClickListener {
            finish()
            dialog.dialog.dismiss()
        }
        dialog.dialog.findViewById<TextView>(R.id.permissionDialogAction).setOnClickListener {
            // The flag is cleared before the request starts, so the next call relies on
            // shouldShowRationale instead of the first-run default.
            putUnscopedBoolean(permissionFirstKey, false)
            PermissionUtils.requester(checker)
                .permissions(*permissions)
                .setRationaleEnabled(false)
                .withCallback(listener)
                .start()
            dialog.dialog.dismiss()
        }
        dialog.show()
    } else {
        val dialog = PermissionDialog.create(this)
            .setPermissions(permissions)
            .setGotoSettings(true)
        // Same close behaviour as the in-app branch: the activity finishes and the listener is not
        // called.
        dialog.dialog.findViewById<ImageView>(R.id.permissionDialogClose).setOnClickListener {
            finish()
            dialog.dialog.dismiss()
        }
        dialog.dialog.findViewById<TextView>(R.id.permissionDialogAction).setOnClickListener {
            PermissionUtils.requester(checker)
                .onSettingsReturn {
                    requestNecessaryPermissions(listener)
                }
            dialog.dialog.dismiss()
        }
        dialog.show()
    }
}

fun Context.requestPermissions(listener: PermissionCallback?, vararg permissions: String) {
    // Only a finishing Activity is skipped, and silently; any other Context always goes on to the
    // requester.
    if (this is Activity && this.isFinishing) {
        return
    }
    PermissionUtils.requester(this).permissions(*permissions).withCallback(listener).start()
}

fun Fragment.requestPermissionsInFragment(listener: PermissionCallback?, vararg permissions: String) {
    // A fragment that is not attached has no host to request from, so the call returns without
    // notifying the listener.
    if (!isAdded) {
        return
    }
    PermissionUtils.requester(this).permissions(*permissions).withCallback(listener).start()
}
