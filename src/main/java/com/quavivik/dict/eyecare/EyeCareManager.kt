/*
 * Keeps a process-wide eye-care on/off flag and one pending listener, stores the user's preferred
 * switch in a private SharedPreferences file, and shows or hides the overlay by starting
 * EyeCareService with that flag and an animation extra. processEyeCareMode restores the saved
 * state quietly and starts the service only if overlay permission is already held. openEyeCareMode
 * applies a user request; without permission it either opens system settings directly, if the user
 * agreed earlier, or shows a consent dialog first. The settings screen reports back through the
 * caller's activity result, which must be forwarded to onActivityResult so the stored listener
 * learns the outcome.
 */
package com.quavivik.dict.eyecare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.quavivik.account.view.CommonAlertDialog
import com.quavivik.common.util.Logger
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication

object EyeCareManager {
    private const val LOG_TAG = "EyeCareManager"
    /**
     * Request code for the overlay settings screen, so the host Activity can match the returned
     * result.
     */
    const val REQUEST_CODE_OVERLAY_PERMISSION = 12221
    /**
     * Shared by every entry point and sent to the service as EXTRA_IS_OPEN, so it must be set
     * before startEyeCareService runs.
     */
    private var isEyeCareOn = false
    /**
     * Set only by openEyeCareMode and never cleared, so onActivityResult always reports to the
     * most recent listener.
     */
    private var pendingListener: EyeCareListener? = null

    interface EyeCareListener {
        fun success(isOpen: Boolean)
        fun failure(isOpen: Boolean)
    }

    /**
     * 获取  SharedPreferences。
     */
    private fun Context.getPreferences(): SharedPreferences {
        return getSharedPreferences("eye_care_sp", Activity.MODE_PRIVATE)
    }

    /**
     * A null context, or any exception from startService, is logged and swallowed, and callers get
     * no signal.
     */
    private fun Context?.startEyeCareService(isNeedAnimation: Boolean = false) {
        if (this != null) {
            try {
                Intent(this, EyeCareService::class.java).apply {
                    putExtra(EyeCareService.EXTRA_IS_OPEN, isEyeCareOn)
                    putExtra(EyeCareService.EXTRA_NEED_ANIMATION, isNeedAnimation)
                }.also { startService(it) }
            } catch (e: Exception) {
                Logger.d(LOG_TAG, e.toString())
            }
        }
    }

    /**
     * 根据保存的护眼开关状态，开启或关闭护眼模式
     */
    @JvmOverloads
    fun processEyeCareMode(context: Context?, isCurrentClose: Boolean = false) {
        context?.apply {
            // Example: saved switch true with isCurrentClose true gives false, so the overlay is
            // hidden while the saved preference stays on.
            isEyeCareOn = isPreEyeCareSwitchOn(this) && !isCurrentClose
            runAfterDelay {
                val hasOverLayPermission =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)
                // Without permission nothing happens here and no prompt is shown.
                if (hasOverLayPermission) {
                    startEyeCareService(true)
                }
            }
        }
    }

    /**
     * Returns false for a null context or when the switch was never saved.
     */
    fun isPreEyeCareSwitchOn(context: Context?): Boolean {
        return context?.let {
            context.getPreferences().getBoolean("pre_eye_care_switch", false)
        } ?: false
    }

    fun setPreEyeCareSwitch(context: Context?, isOpen: Boolean) {
        context?.apply {
            getPreferences().edit().putBoolean("pre_eye_care_switch", isOpen)
                .apply()
        }
    }

    /**
     * 开启护眼模式
     * @param isOpen 是否开启护眼模式
     */
    fun openEyeCareMode(activity: Activity?, isOpen: Boolean, listener: EyeCareListener?) {
        activity?.apply {
            isEyeCareOn = isOpen
            pendingListener = listener
            runAfterDelay {
                val hasOverLayPermission =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)
                if (!hasOverLayPermission) {
                    // The "EyeCare" flag is written when the user taps agree in
                    // promptOverlayPermission, so the dialog shows only until the first agreement
                    // and later attempts go straight to settings.
                    val isAgreeUserAgreement =
                        AppApplication.sApplicationContext.getPreferences().getBoolean("EyeCare", false)
                    if (isAgreeUserAgreement) {
                        requestOverlayPermission()
                    } else {
                        promptOverlayPermission(listener)
                    }
                } else {
                    startEyeCareService(true)
                    // Reports isEyeCareOn, which here equals the requested isOpen.
                    listener?.success(isEyeCareOn)
                }
            }
        }
    }

    /**
     * 要求显示在其他应用上层权限。
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun Activity.requestOverlayPermission() {
        // The result returns to this Activity's own onActivityResult, which has to call
        // EyeCareManager.onActivityResult with it.
        startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
            REQUEST_CODE_OVERLAY_PERMISSION
        )
    }

    /**
     * 开启护眼功能时，提示用户获取显示在其他应用上层权限。
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun Activity?.promptOverlayPermission(listener: EyeCareListener?) {
        if (this == null) {
            return
        }
        // Only the agree button leads to settings; disagree reports failure(false) and leaves
        // isEyeCareOn as openEyeCareMode set it.
        val commonAlertDialog = CommonAlertDialog(this).apply {
            setFirstDescriptionText("\"示例应用\"想获取系统悬浮窗权限,权限将被用于护眼模式的开启功能")
            setLeftButton(R.string.disagree) {
                dismiss()
                listener?.failure(false)
            }
            setRightButton(R.string.agree) {
                dismiss()
                try {
                    // Consent is saved before settings open; if this throws, the trace is printed
                    // and the listener is not called.
                    AppApplication.sApplicationContext.getPreferences().edit().putBoolean("EyeCare", true)
                        .apply()
                    this@promptOverlayPermission.requestOverlayPermission()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        commonAlertDialog.show()
    }

    /**
     * Blocks the calling thread for 100 ms and then runs the block on that same thread; nothing is
     * posted.
     */
    private fun runAfterDelay(block: () -> Unit) {
        Thread.sleep(100)
        block()
    }

    fun onActivityResult(activity: Activity?) {
        activity?.apply {
            runAfterDelay {
                // Re-checks the permission instead of reading a result code, and a granted
                // permission always turns eye care on, whatever was requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    isEyeCareOn = true
                    startEyeCareService(true)
                    pendingListener?.success(isEyeCareOn)
                } else {
                    Toast.makeText(AppApplication.sApplicationContext, "权限授予失败，无法开启护眼模式", Toast.LENGTH_SHORT)
                        .show()
                    isEyeCareOn = false
                    // Failure is always reported with false.
                    pendingListener?.failure(isEyeCareOn)
                }
            }
        }
    }
}
