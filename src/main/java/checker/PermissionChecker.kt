package checker

import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import com.quavivik.permissiondispatcher.PermissionUtils

/**
 * A screen's permissions as the system would treat a new request (written from its caller,
 * dict.framework.permission's requestNecessaryPermissions): which are denied, which the system
 * still asks for in-app, and whether one can only be granted in the system settings. The
 * permissions asked through it are remembered, since an unasked permission shows no rationale
 * either.
 */
class PermissionChecker(val activity: Activity) {

    private val asked = activity.getSharedPreferences("permission_checker", Context.MODE_PRIVATE)

    fun deniedPermissions(vararg permissions: String): Array<String> =
        PermissionUtils.getDeniedPermissions(activity, *permissions).toTypedArray()

    fun shouldShowRationale(vararg permissions: String): Array<String> =
        permissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }.toTypedArray()

    /** Asked before, denied, and no rationale any more: the user chose not to be asked again. */
    fun isPermanentlyDenied(vararg permissions: String): Boolean =
        deniedPermissions(*permissions).any { asked.getBoolean(it, false) && it !in shouldShowRationale(it) }

    fun markAsked(vararg permissions: String) {
        asked.edit().apply { permissions.forEach { putBoolean(it, true) } }.apply()
    }
}
