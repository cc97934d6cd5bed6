/*
 * Wraps a platform Dialog inflated from the login alert layout and exposes fluent setters that
 * return this, so callers can chain text, picture, listener and layout changes before calling
 * show. The init block looks up every view once and keeps the references, and all setters work on
 * those views. Both buttons dismiss the dialog by default; a custom listener replaces that default
 * but still dismisses after it runs. The dialog cannot be canceled by the back key or an outside
 * touch, so only the buttons or a direct dismiss call close it.
 */
package com.quavivik.dict.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.quavivik.dict.R

/**
 * Instances come only from create or a subclass, because the constructor is protected.
 */
open class LoginAlertDialog protected constructor(protected val activity: Activity) {
    /**
     * The setter is private, so callers can read the dialog but cannot replace the one that the
     * cached views belong to.
     */
    var dialog: Dialog = Dialog(activity, R.style.AlertDialogStyle)
        private set

    val rootView: RelativeLayout
    val topLayout: FrameLayout
    val bottomLayout: LinearLayout
    val contentLayout: FrameLayout

    private var picView: ImageView
    private var titleView: TextView
    private var messageView: TextView

    private var leftButton: TextView
    private var rightButton: TextView

    companion object {
        @JvmStatic
        fun create(activity: Activity): LoginAlertDialog {

            return LoginAlertDialog(activity)
        }
    }

    init {
        dialog.setContentView(R.layout.dialog_login_alert)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        rootView = dialog.findViewById(R.id.alert_login_dialog_root)
        topLayout = rootView.findViewById(R.id.alert_login_dialog_top_layout)
        bottomLayout = rootView.findViewById(R.id.alert_login_dialog_bottom_layout)
        contentLayout = rootView.findViewById(R.id.alert_login_dialog_content)

        picView = rootView.findViewById(R.id.alert_login_dialog_pic)
        titleView = rootView.findViewById(R.id.alert_login_dialog_title)
        messageView = rootView.findViewById(R.id.alert_login_dialog_message)

        leftButton = rootView.findViewById(R.id.alert_login_left_btn)
        rightButton = rootView.findViewById(R.id.alert_login_right_btn)

        // These default actions let a dialog with no listeners set still close from either button.
        leftButton.setOnClickListener { dismiss() }
        rightButton.setOnClickListener { dismiss() }
    }

    fun setLeftText(@StringRes textRes: Int, @StyleRes textStyle: Int = 0): LoginAlertDialog {
        // A zero resource id hides the left button instead of setting its text.
        if (textRes == 0) {
            leftButton.visibility = View.GONE
        } else {
            leftButton.setText(textRes)
            leftButton.visibility = View.VISIBLE
        }

        return this
    }

    fun setLeftTextSize(size: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP): LoginAlertDialog {
        leftButton.setTextSize(unit, size)
        return this
    }

    fun setLeftClickListener(listener: View.OnClickListener?): LoginAlertDialog {
        // Setting a listener also shows the left button, undoing an earlier hide; with a null
        // listener the button only dismisses.
        leftButton.visibility = View.VISIBLE
        leftButton.setOnClickListener {
            listener?.onClick(it)

            dismiss()
        }
        return this
    }

    fun setRightText(@StringRes textRes: Int): LoginAlertDialog {
        if (textRes == 0) {
            rightButton.visibility = View.GONE
        } else {
            rightButton.setText(textRes)
            rightButton.visibility = View.VISIBLE
        }

        return this
    }

    fun setRightClickListener(listener: View.OnClickListener?): LoginAlertDialog {
        // Unlike the left side, this does not change the right button's visibility.
        rightButton.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }

        return this
    }

    fun setRightTextSize(size: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP): LoginAlertDialog {
        rightButton.setTextSize(unit, size)
        return this
    }

    fun setTitle(@StringRes textRes: Int): LoginAlertDialog {
        // A zero id or null text leaves the title from the layout unchanged; setMessage and
        // setPicture follow the same rule.
        if (textRes != 0) {
            titleView.setText(textRes)
        }

        return this
    }

    fun setTitle(text: String?): LoginAlertDialog {
        if (text != null) {
            titleView.text = text
        }

        return this
    }

    fun setTitleBold(): LoginAlertDialog {
        titleView.paint.isFakeBoldText = true
        return this
    }

    fun setMessage(@StringRes textRes: Int): LoginAlertDialog {
        if (textRes != 0) {
            messageView.setText(textRes)
        }

        return this
    }

    fun setMessage(text: String?): LoginAlertDialog {
        if (text != null) {
            messageView.text = text
        }

        return this
    }

    fun setPicture(@DrawableRes picRes: Int): LoginAlertDialog {
        if (picRes != 0) {
            picView.setImageResource(picRes)
        }

        return this
    }

    open fun show() {
        // Skips showing on a finishing activity and prevents a second show while the dialog is
        // already visible.
        if (!activity.isFinishing && !dialog.isShowing) {
            dialog.show()
        }
    }

    open fun dismiss() {
        // Dismisses only when the dialog has a window.
        if (dialog.window != null) {
            dialog.dismiss()
        }
    }

    fun hideLeftButton(): LoginAlertDialog {
        leftButton.visibility = View.GONE
        return this
    }

    fun hideTopLayout(): LoginAlertDialog {
        topLayout.visibility = View.GONE
        // With the top part gone, the bottom layout takes the dialog background drawable.
        bottomLayout.setBackgroundResource(R.drawable.alertdialog_bg)
        return this
    }

    fun setWindowAnimations(@StyleRes animRes: Int): LoginAlertDialog {
        if (animRes != 0) {
            dialog.window?.setWindowAnimations(animRes)
        }

        return this
    }

    fun setContentView(view: View): LoginAlertDialog {
        // Hides the message text and appends the view to the content frame; each call adds another
        // view and does not replace the previous one.
        messageView.visibility = View.GONE

        contentLayout.addView(view)
        return this
    }
}
