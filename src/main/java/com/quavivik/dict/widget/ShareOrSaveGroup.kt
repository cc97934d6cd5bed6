package com.quavivik.dict.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quavivik.dict.R
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.share.ShareChannel

/**
 * The share row of the current share screens (written from its callers: the reader's share
 * window and share screens, the word detail's unlock screen): one item per channel and a save
 * item; a tap hands the channel (null to save only) to the helper, which captures and shares.
 */
class ShareOrSaveGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var helper: ShareCaptureManager? = null
    private val saveItem: View

    init {
        val items = listOf(
            Triple(ShareChannel.CHANNEL_WX_CIRCLE, R.drawable.icon_weixin_circle, R.string.share_title_wx_circle),
            Triple(ShareChannel.CHANNEL_WX_FRIEND, R.drawable.icon_weixin_friend, R.string.share_title_wx_friend),
            Triple(ShareChannel.CHANNEL_SINA_WEIBO, R.drawable.icon_weibo_sina, R.string.share_title_sina_weibo),
            Triple(ShareChannel.CHANNEL_QQ_FRIEND, R.drawable.icon_qq_friend, R.string.share_title_qq_friend),
            Triple(null, R.drawable.icon_save_pic, R.string.save_pic)
        ).map { (channel, icon, title) ->
            LinearLayout(context).apply {
                tag = channel
                orientation = VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                addView(ImageView(context).apply { setImageResource(icon) })
                addView(TextView(context).apply { setText(title) })
                setOnClickListener(this@ShareOrSaveGroup)
                this@ShareOrSaveGroup.addView(this)
            }
        }
        saveItem = items.last()
    }

    fun setHelper(helper: ShareCaptureManager?) {
        this.helper = helper
    }

    fun getHelper() = helper

    fun setHasSave(hasSave: Boolean) {
        saveItem.visibility = if (hasSave) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        helper?.share(context as FragmentActivity, v.tag as ShareChannel?)
    }
}
