/*
 * A full-width bottom sheet for sharing or saving a capture delegate. It is inflated against the
 * activity's decor view, slides up from below on show and slides down before dismissing. The
 * ShareOrSaveGroup drives a ShareCaptureManager that reports back to this window as its
 * SaveListener. Those save events are forwarded to callback, and a failed save also closes the
 * window.
 */
package com.quavivik.dict.ui.popwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.widget.ShareOrSaveGroup
import com.quavivik.share.ShareChannel

class ShareWindow<T : ShareCapture> @JvmOverloads constructor(
    val activity: Activity, delegate: T, hasSave: Boolean = true
) : PopupWindow(activity), ShareCaptureManager.SaveListener {

    companion object {

        const val animationDuration = 200L

    }
    /**
     * If the activity has no window, the null fails the cast and construction throws.
     */
    private val decorView = activity.window?.decorView as ViewGroup
    /**
     * Public and reassignable; show pushes the current value into the group's helper, so a new
     * delegate applies from the next show.
     */
    var delegate: T = delegate
    /**
     * Measured once in init and used as the slide distance in both directions.
     */
    private val contentHeight: Float

    private val titleView: TextView
    private val shareGroup: ShareOrSaveGroup

    var callback: ShareCaptureManager.SaveListener? = null

    init {
        contentView = activity.inflateViewWithAttach(R.layout.popwindow_base_share, decorView)
        width = DictAppUtils.getScreenWidth(activity)
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        contentView.measure(0, 0)
        contentHeight = contentView.measuredHeight.toFloat()

        titleView = contentView.findRequiredView(R.id.base_share_title)
        shareGroup = contentView.findRequiredView(R.id.base_share_layout)

        shareGroup.setHasSave(hasSave)
        // The manager starts with the constructor's delegate and reports save events to this
        // window.
        shareGroup.setHelper(ShareCaptureManager(this.delegate, this))

        contentView.findRequiredView<View>(R.id.base_share_close).setOnClickListener {
            onCloseClick(it)
        }

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun finishDismiss() {
        super.dismiss()
    }

    /**
     * Target of the delayed post in dismiss.
     */
    private fun finishDismissDelayed() {
        super.dismiss()
    }

    /**
     * Two calls to super.dismiss are scheduled: one from the animation end and one posted after
     * the same duration. The posted one runs even if no end callback arrives.
     */
    override fun dismiss() {
        // Slide the content down before actually dismissing
        val animator = ViewAnimators.animateTranslationY(
            contentView, animationDuration, contentView.translationY, contentHeight
        )
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                finishDismiss()
            }
        })
        animator.start()
        contentView.postDelayed(::finishDismissDelayed, animationDuration)
    }


    /**
     * The delegate is updated before the window appears. The content then slides up from
     * contentHeight to 0 at the bottom of the decor view.
     */
    fun show() {
        shareGroup.getHelper()?.delegate = delegate
        showAtLocation(decorView, Gravity.BOTTOM, 0, 0)
        ViewAnimators.animateTranslationY(
            contentView, animationDuration, contentHeight, 0f
        ).start()
    }

    /**
     * A failed save starts the sliding dismiss and still forwards the result. A successful save
     * leaves the window open.
     */
    override fun onSaveEnd(savedPath: String?, success: Boolean) {
        if (!success) {
            dismiss()
        }
        callback?.onSaveEnd(savedPath, success)
    }

    /**
     * Forwarded unchanged; the window itself does nothing on save start.
     */
    override fun onSaveStart(type: ShareChannel?, needFinishActivity: Boolean) {
        callback?.onSaveStart(type, needFinishActivity)
    }

}
