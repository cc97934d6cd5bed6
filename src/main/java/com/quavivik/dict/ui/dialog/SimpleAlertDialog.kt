/*
 * General alert dialog built on CallbackDialog, with a close icon, left and right buttons, a
 * title, content, an optional image label and a top image area. The close icon and the left and
 * right buttons call onClose, onCancel and onConfirm, and the listener decides whether to dismiss.
 * Each accessor and setter looks its view up again on every call rather than caching it, so any of
 * them may be used at any time after construction.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.quavivik.dict.R

open class SimpleAlertDialog(context: Context) : CallbackDialog(context) {
    init {
        setContentView(R.layout.dialog_layout_simple_alert_2)
        findViewById<ImageView>(R.id.closeDialog).setOnClickListener { listener?.onClose(this) }
        findViewById<TextView>(R.id.leftButton).setOnClickListener { listener?.onCancel(this) }
        findViewById<TextView>(R.id.rightButton).setOnClickListener { listener?.onConfirm(this) }
    }

    fun getLayoutContainer() = findViewById<LinearLayout>(R.id.layoutContainer)

    fun getTitleView(): TextView {
        return findViewById(R.id.titleTextView)
    }

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.titleTextView).text = title
    }

    fun setContentSpan(span: SpannableString) {
        findViewById<TextView>(R.id.contentTextView).text = span
    }

    fun setContentText(text: String) {
        findViewById<TextView>(R.id.contentTextView).text = text
    }

    /**
     * The color argument is a resource id, resolved through the dialog's context. The label stays
     * hidden until this call makes it visible.
     */
    fun setImageText(@DrawableRes res: Int, text: String, @ColorRes color: Int) {
        findViewById<TextView>(R.id.imageTextView).apply {
            setBackgroundResource(res)
            this.text = text
            setTextColor(ContextCompat.getColor(this@SimpleAlertDialog.context, color))
            visibility = View.VISIBLE
        }
    }

    fun setCloseVisibility(visibility: Int) {
        findViewById<View>(R.id.closeDialog).visibility = visibility
    }

    fun setLeftButtonText(text: String) {
        findViewById<TextView>(R.id.leftButton).text = text
    }

    fun setRightButtonText(text: String) {
        findViewById<TextView>(R.id.rightButton).text = text
    }

    fun setTopImage(@DrawableRes res: Int) {
        findViewById<ImageView>(R.id.topImage).setImageResource(res)
    }

    fun addTopImageView(view: View, layoutParams: RelativeLayout.LayoutParams) {
        findViewById<RelativeLayout>(R.id.topImageContainer).addView(view, layoutParams)
    }

    /**
     * Changes the height in the existing layout params in place; calling it before show lets the
     * first layout use the new height.
     */
    fun setTopImageBgHeight(height: Int) {
        findViewById<View>(R.id.topImageBg).layoutParams.height = height
    }

    fun setTopImageContainerHeight(height: Int) {
        findViewById<RelativeLayout>(R.id.topImageContainer).layoutParams.height = height
    }
}
