/*
 * Runs one permission-related system screen for a caller that need not be an activity, then
 * reports back through a callback. The companion start methods put an operation code (and, for
 * runtime requests, the permission names) in the intent, store the callback in one static slot and
 * start this activity in a new task. onCreate dispatches the operation once; the permission or
 * activity result handler invokes the stored callback and finishes, and finish clears the slot.
 * Since the slot is shared, starting a second operation before the first finishes replaces the
 * first caller's callback.
 */
package com.quavivik.dict.framework.permission.request

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import setting.AppDetailsPage
import setting.SettingsPage
import source.ActivitySource

@RequiresApi(Build.VERSION_CODES.M)
class PermissionActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the request is already in flight, so
        // dispatching again would launch it twice.
        if (savedInstanceState == null) {
            dispatchOperation()
        }
    }

    private fun dispatchOperation() {
        // A missing operation extra reads as 0, which matches no constant and reaches the
        // AssertionError branch.
        when (intent.getIntExtra(OPERATION_KEY, 0)) {
            // Each branch returns after launching; if the callback is already null or the
            // permissions extra is missing, control falls through to finish() and nothing is
            // invoked.
            OP_REQUEST_PERMISSIONS -> if (pendingCallback != null) {
                val permissions = intent.getStringArrayExtra(PERMISSIONS_KEY)
                if (permissions != null) {
                    requestPermissions(permissions, OP_REQUEST_PERMISSIONS)
                    return
                }
            }

            OP_OPEN_SETTINGS -> if (pendingCallback != null) {
                SettingsPage(ActivitySource(this)).start(OP_OPEN_SETTINGS)
                return
            }

            OP_UNKNOWN_SOURCES -> if (pendingCallback != null) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                // A "package:" URI with this app's package name targets this app's entry rather
                // than the whole list.
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, OP_UNKNOWN_SOURCES)
                return
            }

            OP_OPEN_APP_DETAILS -> if (pendingCallback != null) {
                AppDetailsPage(ActivitySource(this)).start(OP_OPEN_APP_DETAILS)
                return;
            }
            else -> {
                throw AssertionError("Unknown operation " + intent.getIntExtra(OPERATION_KEY, 0) + ".")
            }
        }
        finish();
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Grant results are not passed on, so the callback has to re-check permission state
        // itself.
        pendingCallback?.onAction()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code and data are ignored here too; the callback only learns that the screen was
        // left.
        pendingCallback?.onAction()
        finish()
    }

    override fun finish() {
        // Clearing here covers every exit path, so a finished operation's callback is never
        // invoked later and is not kept alive by the static field.
        pendingCallback = null
        super.finish()
    }

    /**
     * Back is swallowed so the activity only ends through a result handler, which is what
     * guarantees the callback runs.
     */
    override fun onBackPressed() {
        // do nothing
    }

    @RequiresApi(Build.VERSION_CODES.M)
    companion object {
        private const val OPERATION_KEY = "KEY_INPUT_OPERATION"

        private const val PERMISSIONS_KEY = "KEY_INPUT_PERMISSIONS"

        private const val OP_REQUEST_PERMISSIONS = 1

        private const val OP_OPEN_SETTINGS = 2

        private const val OP_UNKNOWN_SOURCES = 3

        private const val OP_OPEN_APP_DETAILS = 4

        // Callback of the operation in progress; cleared when the activity finishes
        private var pendingCallback: RequestAction? = null

        @JvmStatic
        fun startPermissionRequest(
            context: Context,
            permissions: Array<String>,
            callback: RequestAction
        ) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(OPERATION_KEY, OP_REQUEST_PERMISSIONS)
            intent.putExtra(PERMISSIONS_KEY, permissions)
            launchWithCallback(context, intent, callback)
        }

        @JvmStatic
        fun startSettings(context: Context, callback: RequestAction) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(OPERATION_KEY, OP_OPEN_SETTINGS)
            launchWithCallback(context, intent, callback)
        }

        @JvmStatic
        fun startUnknownSourcesSettings(context: Context, callback: RequestAction) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(OPERATION_KEY, OP_UNKNOWN_SOURCES)
            launchWithCallback(context, intent, callback)
        }

        @JvmStatic
        fun startAppDetails(context: Context, callback: RequestAction) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(OPERATION_KEY, OP_OPEN_APP_DETAILS)
            launchWithCallback(context, intent, callback)
        }

        private fun launchWithCallback(
            context: Context,
            intent: Intent,
            callback: RequestAction
        ) {
            // The callback must be in place before the new activity's onCreate reads it in
            // dispatchOperation.
            pendingCallback = callback
            // NEW_TASK lets a non-activity Context start it; assignment also replaces any flags
            // already set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

}
