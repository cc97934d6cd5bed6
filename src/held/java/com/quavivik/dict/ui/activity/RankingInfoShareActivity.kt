/*
 * Shows the user's ranking count as a share page with a medal, avatar, user name and QR code, and
 * lets the user share or save a captured image of that page. customInitialize sets up the
 * on-screen layout and renders it with sizes scaled by screen density. It then gives an inner
 * capture model to the share-or-save group. That model inflates a second layout and renders it
 * again with fixed pixel sizes for the image. After a save, but not after a share, the captured
 * file is also copied into a folder on external storage.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.widget.ShareOrSaveGroup
import java.io.File
import kotlin.jvm.JvmStatic
import o.AvatarImageView
import o.BaseCaptureModel
import o.DrawableUtils
import o.FileUtils
import o.InflateUtils
import o.QrCodeUtils
import com.quavivik.browser.ShareManager
import o.StatusBarUtils
import com.quavivik.pushsdk.utils.TimeUtils
import o.UserAccountManager
import o.ViewResUtils

/**
 * Ranking information share page.
 */
class RankingInfoShareActivity : BasicActivity() {

    /**
     * Reads the count from the launching intent only on first access, so the intent is available
     * by then. It falls back to 1 when start did not put the extra.
     */
    private val rankingCountLazy = lazy { intent.getIntExtra(ARG_RANKING_COUNT, 1) }

    /**
     * setContentView must run before any findViewById here. The page is rendered before the
     * capture model and the listeners are attached.
     */
    override fun customInitialize() {
        setContentView(R.layout.activity_ranking_info_share)
        StatusBarUtils.setTranslucent(this, true)
        StatusBarUtils.fitTitleBar(this, findViewById(R.id.ranking_share_title_layout))
        findViewById<View>(R.id.ranking_info_share_shadow).apply {
            ViewResUtils.setBackground(
                    this,
                    DrawableUtils.createShadow(
                            ViewResUtils.getColor(this, R.color.voice_evaluate_ranking_shadow),
                            12,
                            80
                    )
            )
        }

        renderView(findViewById(R.id.ranking_share_root), false)
        // Hands the group the model it uses to build and store the captured image.
        findViewById<ShareOrSaveGroup>(R.id.ranking_info_share_sosgroup).captureModel = RankingShareModel()
        initListener()
    }

    /**
     * Fills every widget under the given root, either the visible page or the capture layout.
     * isShare only changes the text size and the QR code size.
     */
    private fun renderView(root: View, isShare: Boolean) {

        // medal
        root.findViewById<ImageView>(R.id.ranking_info_share_medal).apply {
            // Picks the medal by count: 3 gives medal4, 12 gives medal3, 50 gives medal2, and 51
            // or any negative count falls through to medal1.
            when (rankingCount) {
                in 0..4 -> setImageResource(R.drawable.pic_share_medal4)
                in 5..19 -> setImageResource(R.drawable.pic_share_medal3)
                in 20..50 -> setImageResource(R.drawable.pic_share_medal2)
                else -> setImageResource(R.drawable.pic_share_medal1)
            }
        }

        // ranking count
        root.findViewById<TextView>(R.id.ranking_info_share_count).apply {
            ViewResUtils.setSpanText(
                    this,
                    getString(R.string.voice_evaluation_ranking_count),
                    rankingCount,
                    // the captured share image uses a fixed pixel size
                    AbsoluteSizeSpan(if (isShare) 126 else ViewResUtils.dp2px(this, 36))
            )
            paint.isFakeBoldText = true
        }

        // user info
        UserAccountManager.getInstance().also {
            root.findViewById<AvatarImageView>(R.id.ranking_info_share_avatar).setImageURI(it.userInfo.avatar)
            root.findViewById<TextView>(R.id.ranking_info_share_username).apply {
                text = it.userName
                paint.isFakeBoldText = true
            }
        }

        // slogan
        root.findViewById<TextView>(R.id.ranking_info_share_slogan)
                .paint
                .isFakeBoldText = true

        // qr code
        root.findViewById<ImageView>(R.id.ranking_info_share_qr_code).apply {
            // the captured share image uses a fixed pixel size
            val length = if (isShare) 180 else ViewResUtils.dp2px(this, 60)
            // The QR code is square, with the same length on both sides, and uses the image name
            // prefix as its argument.
            QrCodeUtils.showQrCode(this, EXTERNAL_IMAGE_PATH, length, length)
        }
    }

    private fun initListener() {
        findViewById<View>(R.id.ranking_share_back).setOnClickListener {
            finish()
        }

        // The listener is set on the instance returned by ShareManager.getInstance, tagged with
        // the RANKING_INFO context.
        ShareManager.getInstance(this).apply {
            setShareListener(DefaultShareListener(this@RankingInfoShareActivity, DefaultShareListener.ShareContext.RANKING_INFO))
        }
    }

    /**
     * Delegates to the lazy above, so the intent extra is read once per activity.
     */
    private val rankingCount by rankingCountLazy

    /**
     * An inner class, so it can call renderView and use the activity as the context when
     * inflating.
     */
    inner class RankingShareModel : BaseCaptureModel() {

        /**
         * On first access it deletes earlier files matching the prefix in the image directory. It
         * then returns a path such as <imageDir>/medalshare_<time>.png.
         */
        private val imagePathLazy = lazy {
            FileUtils.getImageDir().apply {
                FileUtils.cleanFiles(this, EXTERNAL_IMAGE_PATH)
            }.absolutePath + "/" + EXTERNAL_IMAGE_PATH + "_" + TimeUtils.currentTime() + ".png"
        }

        override val imagePath: String by imagePathLazy

        /**
         * super runs first in both cases. A share returns right after it, and only a save with a
         * non-empty path copies the file.
         */
        override fun onSaveEnd(path: String?, isShare: Boolean) {
            super.onSaveEnd(path, isShare)
            if (isShare) {
                return
            }

            if (!TextUtils.isEmpty(path)) {
                // The target is <external storage>/HJDict/, with a time-stamped file name built
                // like the cache name.
                val savePath = Environment.getExternalStorageDirectory().toString() + File.separator + QR_CODE_KEYWORD + File.separator
                val saveFile = savePath + "/" + EXTERNAL_IMAGE_PATH + "_" + TimeUtils.currentTime() + ".png"
                // The folder is created before the copy so the destination exists. path!! is
                // reached only after TextUtils.isEmpty has ruled out null.
                FileUtils.makeDirs(savePath)
                FileUtils.copyFile(File(path!!), File(saveFile))
            }
        }

        override fun createCaptureLayout(parent: ViewGroup): View {
            // attachToRoot is false, so the view is only measured against parent and is not added
            // to it.
            val root = InflateUtils.inflate(this@RankingInfoShareActivity, R.layout.layout_ranking_info_share, parent, false)
            renderView(root, true)
            return root
        }
    }

    companion object {

        /**
         * name prefix of the saved share images
         */
        private val EXTERNAL_IMAGE_PATH = "medalshare"

        private val ARG_RANKING_COUNT = "RANKING_COUNT"

        private val QR_CODE_KEYWORD = "HJDict"

        @JvmStatic
        fun start(context: Context, count: Int) {
            val intent = Intent(context, RankingInfoShareActivity::class.java)
            intent.putExtra(ARG_RANKING_COUNT, count)
            context.startActivity(intent)
        }
    }
}
