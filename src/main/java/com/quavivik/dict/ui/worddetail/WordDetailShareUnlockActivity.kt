/*
 * Shows a fixed promotional image and share or save buttons, and closes with RESULT_OK once a
 * share succeeds. This activity is both the capture that supplies the image and the save listener
 * that reports the chosen channel. A listener on the shared ShareHelper finishes the screen on
 * success and is removed in onDestroy. Both ways of closing early report a before-close event.
 */
package com.quavivik.dict.ui.worddetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.activity.BaseActionBarActivity
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.requireActivityView
import com.quavivik.dict.widget.ShareOrSaveGroup
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import com.quavivik.share.model.ShareModel

/**
 * 词详页分享解锁
 */
class WordDetailShareUnlockActivity : BaseActionBarActivity(), ShareCapture, ShareCaptureManager.SaveListener {

    /**
     * Lazy, so the lookup happens on first use, after the content layout is in place.
     */
    private val vSosgroup: ShareOrSaveGroup by lazy {
        requireActivityView<ShareOrSaveGroup>(R.id.word_detail_unlock_sosgroup)
    }

    override val imagePrefix: String = "WORD_DETAIL_SHARE"

    override val shareContent: String by lazy {
        getString(R.string.share_info_description_pupress)
    }

    override fun createCaptureLayout(parent: ViewGroup): View {
        // The capture is a 1080 x 2377 px image view showing one drawable, not a view of the
        // screen.
        val imageView = ImageView(this)
        imageView.setLayoutParams(ViewGroup.LayoutParams(1080, 2377));
        imageView.setImageDrawable(this.getDrawableCompat(R.drawable.pic_ad_cnjn))
        return imageView
    }

    override val layoutId: Int
        get() = R.layout.activity_word_detail_share_unlock

    override fun customInitialize() {
        super.customInitialize()
        // This activity is passed as both the capture and the save listener.
        vSosgroup.setHelper(ShareCaptureManager(this, this))
        ShareHelper.getInstance(this).setListener(object : DefaultShareListener(this, DefaultShareListener.ShareContext.COMMON) {
            override fun onShareSuccess(model: ShareModel?, channel: ShareChannel?) {
                // After the default handling, it returns RESULT_OK to the caller and closes this
                // screen.
                super.onShareSuccess(model, channel)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onSaveStart(channel: ShareChannel?, isShare: Boolean) {
        val map = HashMap<String, String>()
        map.put("channel", getChannelName(channel))
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_CNJPDICTSHARE_CHANNEL, map)
    }

    override fun onDestroy() {
        // ShareHelper is obtained through getInstance, so the listener is cleared here to stop it
        // calling back into a destroyed activity.
        ShareHelper.getInstance(this).setListener(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The hardware back path reports the same close event as the left action button.
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_CNJPDICTSHARE_BEFORECLOSE, null)
        super.onBackPressed()
    }

    override fun onLeftActionClick() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_CNJPDICTSHARE_BEFORECLOSE, null)
        super.onLeftActionClick()
    }

    companion object {

        /**
         * 打开
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, WordDetailShareUnlockActivity::class.java)
            // The caller must match request code 4098 in onActivityResult to see the RESULT_OK set
            // after a successful share.
            activity.startActivityForResult(intent, 4098)
        }
    }
}
