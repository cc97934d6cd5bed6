/*
 * Builds a medal share screen for a ranking count of one of two ranking types: 0 selects the voice
 * set of medals, strings, images and report events, and other values select the oral set.
 * bindShareLayout fills a share layout from the intent extras and the signed-in account. It runs
 * twice: once on the on-screen content in customInitialize, and again on the fresh capture layout
 * built in createCaptureLayout. Binding also stores medalLevel, which onSaveStart later reports.
 * The ShareHelper listener set at startup is reset in onDestroy.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.oralpractice.OralPracticeMedal
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.ui.voiceval.VoiceEvaluateMedal
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findChild
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.showQRCodeWithColor
import com.quavivik.dict.widget.CommonShareView
import com.quavivik.share.ShareChannel
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class MedalShareActivity : BasicActivity(), ShareCapture, ShareCaptureManager.SaveListener {

    /**
     * Read once from the launch intent; a missing extra gives 0, the voice type.
     */
    private val rankingType by lazy { intent.getIntExtra(RANKING_TYPE_KEY, 0) }
    /**
     * A missing extra defaults to 1.
     */
    private val rankingCount by lazy { intent.getIntExtra(RANKING_COUNT_KEY, 1) }
    /**
     * Stays -1 until bindShareLayout runs; both bind calls derive it from the same extras, so the
     * second call writes the same value again.
     */
    private var medalLevel = -1
    /**
     * Shared by the capture's image names and the QR code content, so both always match the ranking type.
     */
    override val imagePrefix by lazy { if (rankingType == 0) IMAGE_PREFIX_VOICE else IMAGE_PREFIX_ORAL }

    /**
     * Fills either the on-screen layout or the capture copy; with capture set, the count text and
     * QR code use fixed pixel sizes.
     */
    private fun bindShareLayout(root: View, capture: Boolean = false) {
        val bgLayout = root.findChild<LinearLayout>(R.id.ranking_share_top_bg)
        // Only 0 and 1 set a background; any other type keeps the layout's own background.
        when(rankingType){
            0 -> bgLayout.setBackgroundResource(R.drawable.pic_bg_share_honor)

            1 -> bgLayout.setBackgroundResource(R.drawable.pic_bg_sharehonor_sentence)
        }
        // Medal index from the count range; -1 when no medal is reached
        medalLevel = if (rankingType == 0) {
            // Each branch is a half-open range from one medal's condition up to the next one's,
            // giving indexes 0 to 7; a count equal to RANK_3.condition yields 2 and shows
            // pic_medal_3. Counts below RANK_1.condition give -1, and so does Integer.MAX_VALUE
            // itself, since until excludes it.
            when (rankingCount) {
                in VoiceEvaluateMedal.RANK_1.condition until VoiceEvaluateMedal.RANK_2.condition -> 0
                in VoiceEvaluateMedal.RANK_2.condition until VoiceEvaluateMedal.RANK_3.condition -> 1
                in VoiceEvaluateMedal.RANK_3.condition until VoiceEvaluateMedal.RANK_4.condition -> 2
                in VoiceEvaluateMedal.RANK_4.condition until VoiceEvaluateMedal.RANK_5.condition -> 3
                in VoiceEvaluateMedal.RANK_5.condition until VoiceEvaluateMedal.RANK_6.condition -> 4
                in VoiceEvaluateMedal.RANK_6.condition until VoiceEvaluateMedal.RANK_7.condition -> 5
                in VoiceEvaluateMedal.RANK_7.condition until VoiceEvaluateMedal.RANK_8.condition -> 6
                in VoiceEvaluateMedal.RANK_8.condition until Integer.MAX_VALUE -> 7
                else -> -1
            }
        } else {
            // The same ranges over the OralPracticeMedal conditions, later indexing
            // ORAL_MEDAL_IMAGES.
            when (rankingCount) {
                in OralPracticeMedal.MEDAL_1.condition until OralPracticeMedal.MEDAL_2.condition -> 0
                in OralPracticeMedal.MEDAL_2.condition until OralPracticeMedal.MEDAL_3.condition -> 1
                in OralPracticeMedal.MEDAL_3.condition until OralPracticeMedal.MEDAL_4.condition -> 2
                in OralPracticeMedal.MEDAL_4.condition until OralPracticeMedal.MEDAL_5.condition -> 3
                in OralPracticeMedal.MEDAL_5.condition until OralPracticeMedal.MEDAL_6.condition -> 4
                in OralPracticeMedal.MEDAL_6.condition until OralPracticeMedal.MEDAL_7.condition -> 5
                in OralPracticeMedal.MEDAL_7.condition until OralPracticeMedal.MEDAL_8.condition -> 6
                in OralPracticeMedal.MEDAL_8.condition until Integer.MAX_VALUE -> 7
                else -> -1
            }
        }
        // -1 picks the type's separate no-medal drawable; 0 to 7 index the eight-entry image
        // arrays, so the index stays inside them.
        val medalImgRes = if (medalLevel < 0) {
            if (rankingType == 0) R.drawable.pic_medal_dis else R.drawable.pic_medal_oral_dis
        } else {
            if (rankingType == 0) VOICE_MEDAL_IMAGES[medalLevel] else ORAL_MEDAL_IMAGES[medalLevel]
        }
        root.findChild<ImageView>(R.id.ranking_info_share_medal).setBackgroundResource(medalImgRes)

        val tvShareCount = root.findChild<TextView>(R.id.ranking_info_share_count)
        val strCountResId = if (rankingType == 0) R.string.ranking_voice_share_count else R.string.ranking_oral_share_count
        // The capture copy gets a fixed 126 px; on screen the size comes from
        // getDimensionPixelSize(36).
        val size = if (capture) 126 else tvShareCount.getDimensionPixelSize(36)
        // Passes the count string, rankingCount and the size span to highlightArgument to style
        // the count text.
        tvShareCount.highlightArgument(getString(strCountResId), rankingCount, AbsoluteSizeSpan(size))
        tvShareCount.paint.isFakeBoldText = true

        val strShareInfoResId = if (rankingType == 0) R.string.ranking_voice_share_info else R.string.ranking_oral_share_info
        root.findChild<TextView>(R.id.ranking_info_share_info).text = getText(strShareInfoResId)
        val accountManager = AccountManager.getInstance()
        // userInfo may be null, in which case null is passed as the URI.
        root.findChild<SimpleDraweeView>(R.id.ranking_info_share_avatar).setImageURI(accountManager.userInfo?.avatar)
        root.findChild<TextView>(R.id.ranking_info_share_username).apply {
            text = accountManager.userName
            paint.isFakeBoldText = true
        }
        val tvSlogan = root.findChild<TextView>(R.id.ranking_info_share_slogan)
        tvSlogan.paint.isFakeBoldText = true
        // The same split as the text size: a fixed 180 px square for capture, 60 dp on screen.
        val qrSize = if (capture) 180 else dpToPx(60)
        root.findChild<ImageView>(R.id.ranking_info_share_qr_code).showQRCodeWithColor(imagePrefix, qrSize, qrSize)
    }

    private fun initShareButtons() {
        findView<View>(R.id.ranking_share_back).setOnClickListener { finish() }
        // The listener goes on the ShareHelper instance for this context and is cleared by reset
        // in onDestroy.
        com.quavivik.share.ShareHelper.getInstance(this).setListener(DefaultShareListener(this, DefaultShareListener.ShareContext.RANKING_INFO))
    }

    /**
     * Inflates a new, unattached copy of the share layout and binds it in capture mode, separate
     * from the on-screen views.
     */
    override fun createCaptureLayout(parent: ViewGroup): View {
        return inflateViewWithAttach(parent.context, R.layout.layout_ranking_info_share, parent, false).apply { bindShareLayout(this, true) }
    }

    /**
     * setContentView must run first so that findView can locate the root and the share view; the
     * layout is bound before the share helper is attached.
     */
    override fun customInitialize() {
        setContentView(R.layout.activity_medal_share)
        bindShareLayout(findView(R.id.ranking_share_root))
        findView<CommonShareView>(R.id.ranking_info_share_layout).apply {
            // This activity is passed for both arguments, since it implements ShareCapture and
            // ShareCaptureManager.SaveListener.
            helper = ShareCaptureManager(this@MedalShareActivity, this@MedalShareActivity)
        }
        initShareButtons()
    }

    /**
     * Reports a share-badge event with the channel name and medalLevel + 1 as the badge, so 0
     * means no medal and 1 to 8 the medals; level 2 reports "3".
     */
    override fun onSaveStart(channel: ShareChannel?, capture: Boolean) {
        val params = hashMapOf<String, String>(
                "channel" to getChannelName(channel),
                "badge" to (medalLevel + 1).toString()
        )
        BuriedPointReporter.reportEvent(
                this,
                if (rankingType == 0)
                    BuriedPointType.MY_WORDREADING_RECORD_SHAREBADGE
                else
                    BuriedPointType.MY_SENTREADING_RECORD_SHAREBADGE,
                params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared ShareHelper state that initShareButtons set.
        com.quavivik.share.ShareHelper.getInstance(this).reset()
    }

    /**
     * Marks the type argument of start; it lists no values, and the code treats 0 as voice and
     * anything else as oral, apart from the background.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RankingType

    companion object {
        private const val RANKING_TYPE_KEY = "RANKING_TYPE"
        private const val RANKING_COUNT_KEY = "RANKING_COUNT"
        private const val IMAGE_PREFIX_VOICE = "medalshare"
        private const val IMAGE_PREFIX_ORAL = "xdxmt"

        /**
         * Indexed by medalLevel 0 to 7, so its eight entries must stay in step with the eight
         * voice medal ranges.
         */
        private val VOICE_MEDAL_IMAGES = arrayOf(
                R.drawable.pic_medal_1,
                R.drawable.pic_medal_2,
                R.drawable.pic_medal_3,
                R.drawable.pic_medal_4,
                R.drawable.pic_medal_5,
                R.drawable.pic_medal_6,
                R.drawable.pic_medal_7,
                R.drawable.pic_medal_8
        )

        /**
         * Indexed the same way for the oral type, matching the eight OralPracticeMedal ranges.
         */
        private val ORAL_MEDAL_IMAGES = arrayOf(
                R.drawable.pic_medal_oral_1,
                R.drawable.pic_medal_oral_2,
                R.drawable.pic_medal_oral_3,
                R.drawable.pic_medal_oral_4,
                R.drawable.pic_medal_oral_5,
                R.drawable.pic_medal_oral_6,
                R.drawable.pic_medal_oral_7,
                R.drawable.pic_medal_oral_8
        )

        @JvmStatic
        fun start(context: Context, rankingCount: Int, @RankingType rankingType: Int) {
            // Count and type travel as int extras that rankingCount and rankingType read back
            // lazily.
            context.startActivity(
                    Intent(context, MedalShareActivity::class.java).apply {
                        putExtra(RANKING_COUNT_KEY, rankingCount)
                        putExtra(RANKING_TYPE_KEY, rankingType)
                    }
            )
        }
    }
}
