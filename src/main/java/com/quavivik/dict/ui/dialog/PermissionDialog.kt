/*
 * Builds a modal dialog that lists the permissions the app needs and offers one action button,
 * labelled either "open" or "go to settings". Callers get an instance from create, chain setters
 * that store the mode and permission names or attach click handlers, and then call show. show
 * rebuilds the layout from the stored state just before displaying the dialog, so setter calls
 * made after show only take effect the next time show runs. Two item containers exist, and only
 * the one matching the settings flag is visible, showing just the rows for the requested
 * permissions.
 */
package com.quavivik.dict.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.findChildView

class PermissionDialog private constructor(private val context: Context) {
    /**
     * The dialog is created eagerly in the constructor so listeners can be attached to its views
     * before show. Back presses and outside touches can't dismiss it, so only the action or close
     * button closes it.
     */
    val dialog = Dialog(context, R.style.AlertDialogStyle).apply {
        setContentView(R.layout.dialog_permission)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private var gotoSettings = false
    private val permissions = ArrayList<String>(1)

    /**
     * Picks the container for the current mode and hides the other, hides both permission rows,
     * then reveals one row per recognised permission; any other permission names are ignored.
     * Example: gotoSettings true with [READ_PHONE_STATE] shows the second container with only the
     * phone row and the settings label.
     */
    private fun updateLayout() {
        val items: View

        if (gotoSettings) {
            dialog.findViewById<View>(R.id.permissionDialogItems).visibility = View.GONE
            items = dialog.findViewById(R.id.permissionDialogItems2)
        } else {
            dialog.findViewById<View>(R.id.permissionDialogItems2).visibility = View.GONE
            items = dialog.findViewById(R.id.permissionDialogItems)
        }

        items.visibility = View.VISIBLE

        // Both rows are hidden first so rows revealed by a previous show don't stay visible.
        val phone = items.findChildView<View>(R.id.permissionDialogPhone).apply { visibility = View.GONE }
        val storage = items.findChildView<View>(R.id.permissionDialogStorage).apply { visibility = View.GONE }


        permissions.forEach {
            when (it) {
                Manifest.permission.READ_PHONE_STATE -> phone.visibility = View.VISIBLE
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> storage.visibility = View.VISIBLE
            }
        }

        dialog.findViewById<TextView>(R.id.permissionDialogAction).text = context.getString(if (gotoSettings) R.string.permission_dialog_goto_settings else R.string.open)
    }


    fun setGotoSettings(gotoSettings: Boolean): PermissionDialog {
        this.gotoSettings = gotoSettings
        return this
    }

    fun setActionListener(action: (View) -> Unit): PermissionDialog {
        // The caller's action runs before the dialog is dismissed.
        dialog.findViewById<TextView>(R.id.permissionDialogAction).setOnClickListener {
            action(it)
            dialog.dismiss()
        }

        return this
    }

    fun setCancelListener(cancel: (View) -> Unit): PermissionDialog {
        dialog.findViewById<ImageView>(R.id.permissionDialogClose).setOnClickListener {
            cancel(it)
            dialog.dismiss()
        }

        return this
    }

    /**
     * Replaces the list rather than appending to it; an empty array leaves both rows hidden.
     */
    fun setPermissions(permissions: Array<String>): PermissionDialog {
        this.permissions.apply {
            clear()
            addAll(permissions)
        }

        return this
    }

    fun show() {
        updateLayout()
        dialog.show()
    }


    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    companion object Builder {
        fun create(context: Context): PermissionDialog {
            return PermissionDialog(context)
        }
    }
}
