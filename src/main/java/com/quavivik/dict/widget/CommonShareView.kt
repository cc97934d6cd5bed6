/*
 * Share bar that inflates four channel buttons, lets callers switch between a default and an
 * orange icon set, and maps each click to a ShareChannel. A click first passes the channel's name
 * to the optional ShareClickListener, then passes the channel to the optional ShareCaptureManager
 * helper, using the view's context as the activity. Both collaborators are set after construction.
 * While sharing is disabled through setEnable, clicks do nothing.
 */
package com.quavivik.dict.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentActivity
import com.quavivik.dict.R
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.share.ShareChannel

class CommonShareView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
	View.OnClickListener {
	@Retention(AnnotationRetention.RUNTIME)
	@IntDef(STYLE_DEFAULT, STYLE_ORANGE)
	annotation class ShareStyle

	interface ShareClickListener {
		fun onShare(channel: String)
	}

	private var title: CharSequence = ""

	private var shareListener: ShareClickListener? = null
	var helper: ShareCaptureManager? = null
	private var shareEnabled = true
	private var style = STYLE_DEFAULT
	/**
	 * Styleable index 0 holds the title and index 1 holds the style. The layout must be inflated
	 * before setShareStyle runs, because setShareStyle looks up the icon views.
	 */
	init {
		val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonShareView)
		val style = ta.getInt(1, STYLE_DEFAULT)
		title = ta.getText(0) ?: ""
		ta.recycle()
		inflateViewWithAttach(getContext(), R.layout.include_layout_share, this, true)
		// The field starts at STYLE_DEFAULT, so a default style returns early here and the icons
		// stay as the layout defines them; only the orange style swaps the images.
		setShareStyle(style)
		findViewById<ImageView>(R.id.shareWechat).setOnClickListener(this)
		findViewById<ImageView>(R.id.shareWeibo).setOnClickListener(this)
		findViewById<ImageView>(R.id.shareQQ).setOnClickListener(this)
		// The Moments button is a FrameLayout, and neither style changes its images.
		findViewById<FrameLayout>(R.id.shareMoments).setOnClickListener(this)
	}

	fun setShareStyle(@ShareStyle style: Int) {
		if (this.style == style) return
		this.style = style
		when (style) {
			STYLE_DEFAULT -> {
				findViewById<ImageView>(R.id.shareWechat).setImageResource(R.drawable.icon_dailybonus_share_wecharte)
				findViewById<ImageView>(R.id.shareWeibo).setImageResource(R.drawable.icon_dailybonus_share_weibo)
				findViewById<ImageView>(R.id.shareQQ).setImageResource(R.drawable.icon_dailybonus_share_qq)
			}
			STYLE_ORANGE -> {
				findViewById<ImageView>(R.id.shareWechat).setImageResource(R.drawable.icon_share_weixin_orange)
				findViewById<ImageView>(R.id.shareWeibo).setImageResource(R.drawable.icon_share_weibo_orange)
				findViewById<ImageView>(R.id.shareQQ).setImageResource(R.drawable.icon_share_qq_orange)
			}
		}
	}

	fun isShareEnabled() = shareEnabled

	fun setEnable(enabled: Boolean) {
		shareEnabled = enabled
	}

	fun setOnShareClickLister(listener: ShareClickListener) {
		shareListener = listener
	}

	override fun onClick(v: View?) {
		if (!shareEnabled) return
		var channel: ShareChannel? = null
		// An id outside the four buttons leaves channel null, and that null is still passed on to
		// getChannelName and to the helper.
		when (v?.id) {
			R.id.shareWechat -> channel = ShareChannel.CHANNEL_WX_FRIEND
			R.id.shareWeibo -> { channel = ShareChannel.CHANNEL_SINA_WEIBO }
			R.id.shareQQ -> channel = ShareChannel.CHANNEL_QQ_FRIEND
			R.id.shareMoments -> channel = ShareChannel.CHANNEL_WX_CIRCLE
		}
		shareListener?.onShare(getChannelName(channel))
		// The context must be a FragmentActivity, otherwise this cast throws.
		helper?.share(context as FragmentActivity, channel)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val mode = MeasureSpec.getMode(heightMeasureSpec)
		// wrap_content height falls back to a fixed 96dp
		if (mode == MeasureSpec.AT_MOST) {
			val height = getDimensionPixelSize(96)
			// The width keeps what super measured. Exact and unspecified height modes also keep
			// the super result.
			setMeasuredDimension(measuredWidth, height)
		}
	}

	companion object {
		const val STYLE_DEFAULT = 0
		const val STYLE_ORANGE = 1
	}
}
