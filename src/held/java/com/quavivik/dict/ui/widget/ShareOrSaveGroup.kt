/*
 * Shows a horizontal row of tap targets, each an icon above a title, built once in the constructor
 * from styled attributes. A tap on a share target chooses a share channel and checks that sharing
 * is possible. A tap on any target then asks captureModel to capture the activity's window into an
 * image file, and the resulting file is either shared or added to the device's image gallery.
 * captureModel must be assigned before the first tap. isEnable blocks repeated taps until the
 * capture callback runs or five seconds pass.
 */
package com.quavivik.dict.ui.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.share.ShareChannel
import com.quavivik.share.model.ShareModel
import common.BaseCaptureModel
import common.LogUtils
import common.ShareUtils
import common.TimeUtils
import common.ToastUtils
import common.ViewResUtils
import java.io.File
import java.io.FileNotFoundException

class ShareOrSaveGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        private const val TAG_WX_CIRCLE = "wx_circle"
        private const val TAG_WX_FRIEND = "wx_friend"
        private const val TAG_QQ_FRIEND = "qq_friend"
        private const val TAG_SINA_WEIBO = "weibo_sina"
        private const val TAG_SAVE_PIC = "save_pic"

        /**
         * Both arrays are indexed by ItemInfo ordinal, so their order must match the enum: circle,
         * friend, weibo, qq, save.
         */
        private val ICON_SMALL = arrayOf(R.drawable.icon_weixin_circle, R.drawable.icon_weixin_friend, R.drawable.icon_weibo_sina, R.drawable.icon_qq_friend, R.drawable.icon_save_pic)
        private val ICON_LARGE = arrayOf(R.drawable.icon_weixin_circle_l, R.drawable.icon_weixin_friend_l, R.drawable.icon_weibo_sina_l, R.drawable.icon_qq_friend_l, R.drawable.icon_save_pic_l)

        private const val DEF_ICON_SIZE = 38
        private const val DEF_TEXT_SIZE = 12f
        private const val DEF_TOP_MARGIN = 3
    }

    private enum class ItemInfo(val tag: String, val titleId: Int) {
        WX_CIRCLE(TAG_WX_CIRCLE, R.string.share_title_wx_circle),
        WX_FRIEND(TAG_WX_FRIEND, R.string.share_title_wx_friend),
        SINA_WEIBO(TAG_SINA_WEIBO, R.string.share_title_sina_weibo),
        QQ_FRIEND(TAG_QQ_FRIEND, R.string.share_title_qq_friend),
        SAVE_PIC(TAG_SAVE_PIC, R.string.save_pic)
    }

    private var isEnable = true

    lateinit var captureModel: BaseCaptureModel

    /**
     * The setter finds nothing while the constructor runs, because no children exist yet, so the
     * init loop applies the starting visibility itself.
     */
    var hasSave = false
        set(value) {
            field = value
            findViewWithTag<View>(TAG_SAVE_PIC)?.visibility = if (value) View.VISIBLE else View.GONE
        }

    private val iconSize: Int
    private val iconSrc: Int
    private val titleSize: Float
    private val titleTopMargin: Int
    private val titleColor: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareOrSaveGroup)

        // Attributes are read by position in R.styleable.ShareOrSaveGroup, so these indices must
        // follow the declared attribute order.
        iconSize = typedArray.getDimensionPixelSize(0, ViewResUtils.dp2px(this, DEF_ICON_SIZE))
        iconSrc = typedArray.getInt(1, 0)
        // The 12sp default is converted to pixels here because the text size is later applied with
        // COMPLEX_UNIT_PX.
        titleSize = typedArray.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEF_TEXT_SIZE, resources.displayMetrics))
        titleTopMargin = typedArray.getDimensionPixelSize(4, ViewResUtils.dp2px(this, DEF_TOP_MARGIN))
        titleColor = typedArray.getColor(3, ViewResUtils.getColor(this, R.color.common_word_information))
        hasSave = typedArray.getBoolean(5, false)

        typedArray.recycle()

        // iconSrc: 0 = small icons, 1 = large icons
        val icons = when (iconSrc) {
            0 -> ICON_SMALL
            1 -> ICON_LARGE
            else -> throw IllegalArgumentException("Invalid iconSrc " + iconSrc)
        }

        for ((index, info) in ItemInfo.values().withIndex()) {
            val itemLayout = LinearLayout(context).apply {
                tag = info.tag
                // Zero width with weight 1 splits the row evenly, for example 360px across 4
                // visible items gives 90px each; a GONE save item takes no share.
                layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
                gravity = Gravity.CENTER
                orientation = LinearLayout.VERTICAL

                addView(ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(icons[index])
                })

                addView(TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        topMargin = titleTopMargin
                    }
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
                    setTextColor(titleColor)
                    text = resources.getString(info.titleId)
                })

                setOnClickListener(this@ShareOrSaveGroup)

                if (tag == TAG_SAVE_PIC) {
                    if (!hasSave) {
                        visibility = View.GONE
                    }
                }
            }

            addView(itemLayout)
        }
    }

    override fun onClick(v: View) {
        // Ignores taps while a capture is still pending.
        if (!isEnable) return

        // Every target except save counts as a share.
        val isShare = v.tag != TAG_SAVE_PIC
        val model = ShareModel.create()
        val context = context as Activity
        val channel = when (v.tag) {
            TAG_WX_CIRCLE -> ShareChannel.CHANNEL_WX_CIRCLE
            TAG_WX_FRIEND -> {
                // Only the friend channel gets a title, which is built from the current time.
                model.title("HJDICT_${TimeUtils.currentTime()}")
                ShareChannel.CHANNEL_WX_FRIEND
            }
            TAG_QQ_FRIEND -> ShareChannel.CHANNEL_QQ_FRIEND
            TAG_SINA_WEIBO -> ShareChannel.CHANNEL_SINA_WEIBO
            else -> null
        }

        // onSaveStart runs before the availability check, and channel is null for save.
        captureModel.onSaveStart(channel, isShare)
        if (channel != null) {
            // Returns before isEnable is cleared, so a blocked share leaves the row usable.
            if (!ShareUtils.canShare(context, model, channel)) {
                return
            }
        }

        isEnable = false

        ToastUtils.show(context, "图片生成中...")
        val window = context.window
        val decorView = window?.decorView

        // Captures the whole decor view, or falls back to this row if the window or its decor view
        // is missing.
        val root = decorView as? ViewGroup ?: this

        captureModel.generateCapture(root, { fileName ->
            isEnable = true

            // Skips sharing and saving if there is no file, or if the activity is finishing or
            // inactive. Only a missing file shows the failure toast.
            if (fileName.isNullOrEmpty() || context.isFinishing || context is BasicActivity && !context.isActive) {
                if (fileName.isNullOrEmpty()) {
                    ToastUtils.show(context, "图片生成失败")
                }

                // onSaveEnd is still called, so each onSaveStart that reaches the capture step
                // gets a matching end.
                captureModel.onSaveEnd(fileName, isShare)

                return@generateCapture
            }

            if (isShare) {
                model.imageUrl = fileName
                ShareUtils.share(context, model, channel)
            } else {
                ToastUtils.show(context, "图片保存成功")

                try {
                    val file = File(fileName)

                    // Copies the file into the media store's image collection, then broadcasts a
                    // scan request for its file URI. A FileNotFoundException is only logged.
                    MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
                    context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + fileName)))
                } catch (e: FileNotFoundException) {
                    LogUtils.e("######", "generateScreenshot: insertImage failed.", e)
                }
            }

            captureModel.onSaveEnd(fileName, isShare)
        })

        // Re-enables taps after 5000 ms even if the callback never arrives, which can allow a
        // second capture while the first is still running.
        v.postDelayed({ isEnable = true }, 5000)
    }
}
