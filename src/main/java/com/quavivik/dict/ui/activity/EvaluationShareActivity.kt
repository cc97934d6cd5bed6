/*
 * Shows a pronunciation score screen and builds a separate image of it for sharing. The caller
 * launches it through start(), which packs the score, the superior percentage, the word entry and
 * an optional phonetic string into extras. customInitialize reads these, fills the on-screen
 * layout through renderView and animates the content card in after a short delay. For a share
 * image, createCaptureLayout inflates a second layout and runs the same renderView with isCapture
 * true, which uses fixed pixel sizes and also adds the avatar, user name and QR code.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.widget.CropImageView
import com.quavivik.dict.utils.DisplayUtils
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.ellipsizeText
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setPaddingBottom
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.showQRCodeWithLogo
import com.quavivik.dict.widget.CommonShareView
import com.quavivik.share.ShareHelper

class EvaluationShareActivity : BasicActivity(), ShareCapture {

    /**
     * Created on first use with this activity as the ShareCapture, then handed to shareView in
     * customInitialize.
     */
    private val shareHelper by lazy {
        ShareCaptureManager(this)
    }

    private val contentView: FrameLayout by lazy {
        findView(R.id.evaluation_share_content) as FrameLayout
    }

    private val shareView by lazy {
        findView(R.id.evaluation_share_view) as CommonShareView
    }

    private var wordEntry: WordEntry? = null
    private var pronounce: String? = null

    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the intent or its
     * extras are absent; every read falls back to 0.
     */
    private val score by lazy {
        intent?.extras?.getInt(EXTRA_SCORE)
    }

    private val superior by lazy {
        intent?.extras?.getInt(EXTRA_SUPERIOR)
    }

    override val imagePrefix: String = SCORE_SHARE_KEY

    private val account: AccountManager = AccountManager.getInstance()

    override fun customInitialize() {
        setContentView(R.layout.activity_evaluation_share)
        // readExtras must run before renderView, because renderView reads wordEntry and pronounce;
        // in the other order the word block would be skipped.
        readExtras()
        renderView()
        shareView.helper = shareHelper

        shareView.setOnShareClickLister(object : CommonShareView.ShareClickListener {
            override fun onShare(shareChannel: String) {
                reportShare(shareChannel)
            }
        })

        // The 200 ms delay lets contentView be laid out first, so its height is non-zero and the
        // card slides down from one full height above while its width grows from START_SCALE to
        // full; the card is made visible only here.
        contentView.postDelayed({
            contentView.visibility = View.VISIBLE
            ViewAnimators
                .animateTranslationY(
                    contentView,
                    600L,
                    DecelerateInterpolator(),
                    -contentView.height.toFloat(),
                    0f
                ).start()

            ViewAnimators
                .animateScaleX(
                    contentView,
                    600L,
                    DecelerateInterpolator(),
                    START_SCALE,
                    1f
                ).start()
        }, 200L)
        setupListeners()

        val mainBackground = findViewById(R.id.mainBackground) as ImageView
        //背景图未铺满屏幕时，让裁剪图填满底部剩余的高度
        mainBackground.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once: the listener removes itself on the first layout pass, using the older
                // method name below API 16.
                override fun onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        mainBackground.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    else
                        mainBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val screenSize = DisplayUtils.getScreenSize(this@EvaluationShareActivity)
                    // For example, a 1920 px screen with a 1600 px background gives a 320 px crop
                    // image pinned to the bottom; if the background fills the screen, nothing
                    // changes.
                    val imageHeight = screenSize.y - mainBackground.height

                    if (imageHeight > 0) {
                        val cropImage = findViewById(R.id.cropImage) as CropImageView
                        val lp = cropImage.layoutParams
                        lp.height = imageHeight
                        if (lp is RelativeLayout.LayoutParams) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        }
                        cropImage.layoutParams = lp
                        cropImage.setOffset(0f, 0f)
                    }
                }
            })
    }

    private fun setupListeners() {
        (findView(R.id.evaluation_share_back) as View).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
        }

        // This listener is global state on the shared ShareHelper; onDestroy resets it.
        ShareHelper.getInstance(this).setListener(DefaultShareListener(this, DefaultShareListener.ShareContext.EVALUATION))
    }

    private fun renderQrCode(view: View) {

        // The same raw pixel value sets both the ImageView size and the generated bitmap size;
        // this runs only for the capture layout.
        val qrCodeSize = 180

        val qrCode = view.findChildView(R.id.share_qr_code_pic) as ImageView
        qrCode.layoutParams = qrCode.layoutParams.apply {
            width = qrCodeSize
            height = qrCodeSize
        }
        qrCode.showQRCodeWithLogo(SCORE_SHARE_KEY, qrCodeSize, qrCodeSize, 4)
    }

    /**
     * With no arguments it fills the activity's own window; createCaptureLayout passes the
     * inflated share layout and true.
     */
    private fun renderView(root: View = window.decorView, isCapture: Boolean = false) {
        val scoreView = root.findChildView(R.id.evaluation_share_score) as TextView
        // In capture mode the card must be found inside the inflated root, because the lazy
        // contentView belongs to the activity window.
        val content = if (isCapture) root.findChildView(R.id.evaluation_share_content) as FrameLayout else contentView
        // Each capture size is three times the value used on screen, for example 126 against 42
        // here and 84 against 28 below, so the share image keeps the on-screen proportions.
        scoreView.highlightArgument(
            format = "%d分",
            arg = score ?: 0,
            what = *arrayOf(AbsoluteSizeSpan(if (isCapture) 126 else scoreView.getDimensionPixelSize(42)))
        )
        scoreView.paint.setFakeBoldText(true)

        val inviteInfo = root.findChildView(R.id.evaluation_share_invite_info) as TextView
        // The invite line shows only when score ≥ 60 and superior > 0: score 75 with superior 0,
        // or score 59 with any superior, leaves it INVISIBLE, which still keeps its space.
        if ((score ?: 0) >= 60) {
            if ((superior ?: 0) > 0) {
                inviteInfo.highlightArgument(
                    format = getString(R.string.eval_score_share_text),
                    arg = "${superior?:0}%",
                    what = *arrayOf(AbsoluteSizeSpan(if (isCapture) 84 else scoreView.getDimensionPixelSize(28)))
                )
            } else {
                inviteInfo.visibility = View.INVISIBLE
            }
        } else {
            inviteInfo.visibility = View.INVISIBLE
        }

        // Builds a centered vertical column of phonetic, headword and first definition and adds it
        // to the card; with no word entry the card gets nothing. The reflective constructor calls
        // just create views with this context.
        wordEntry?.let {
            LinearLayout::class.java.getConstructor(Context::class.java).newInstance(content.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER
                    topMargin = if (isCapture) 6 else getDimensionPixelSize(2)
                }
                gravity = Gravity.CENTER

                if (!pronounce.isNullOrEmpty()) {
                    // The phonetic row is added only when pronounce is non-empty.
                    TextView::class.java.getConstructor(Context::class.java).newInstance(context).apply {
                        setPaddingBottom(if (isCapture) 36 else getDimensionPixelSize(12))
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        maxLines = 1
                        typeface = FontUtils.getPhoneticTypeface()
                        paint.isFakeBoldText = true
                        setTextColor(getColor(R.color.common_paragraph_information))
                        // The text size must be set before the ellipsizing below, because
                        // measureText uses this paint's current size to subtract the width of the
                        // brackets from 194 (582 in capture).
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, if (isCapture) 72f else dpToPx(24f))
                        //避免宽度太长时系统自动换行
                        text = ellipsizeText(
                            width = (if (isCapture) 582 else getDimensionPixelSize(194)) - paint.measureText("[]"),
                            text = "[$pronounce]"
                        )
                        addView(this)
                    }
                }

                TextView::class.java.getConstructor(Context::class.java).newInstance(context).apply {
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(getColor(R.color.common_paragraph_information))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, if (isCapture) 60f else getDimensionPixelSize(20).toFloat())
                    text = it.headword
                    addView(this)
                }

                // Only the first part of speech and its first definition are used. Type "n." and
                // definition "apple" give "n. apple"; a missing type adds no leading space, and if
                // both are missing the row is skipped.
                val partOfSpeech = it.getDict(0, 1)?.partOfSpeeches?.firstOrNull()
                val type = partOfSpeech?.typeString?.trim()?.let { "$it " } ?: ""
                val definition = partOfSpeech?.definitions?.firstOrNull()?.value?.trim() ?: ""
                val typeAndDefinition = type + definition
                if (typeAndDefinition.length > 0) {

                    TextView::class.java.getConstructor(Context::class.java).newInstance(context).apply {
                        setPaddingTop(if (isCapture) 12 else getDimensionPixelSize(4))
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setTextColor(getColor(R.color.common_word_information))
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, if (isCapture) 36f else getDimensionPixelSize(12).toFloat())
                        text = typeAndDefinition
                        addView(this)
                    }
                }
                // Each renderView call adds a new column; on screen it is called once, from
                // customInitialize.
                content.addView(this)
            }
        }

        // The avatar and user name appear only in the share image, and only for a logged-in
        // account.
        if (isCapture) {
            if (account.isLogin()) {
                val myUserAvatar = root.findChildView(R.id.evaluation_share_my_avatar) as SimpleDraweeView
                myUserAvatar.visibility = View.VISIBLE
                myUserAvatar.setImageURI(account.userInfo.avatar)
                (root.findChildView(R.id.evaluation_share_username) as TextView).setText(account.userName)
            }
        }
    }

    private fun readExtras() {
        // Without extras, both fields stay null, so no word block is drawn.
        val extras = intent.extras
        if (extras != null) {
            wordEntry = extras.getParcelable(EXTRA_WORD_ENTRY)
            pronounce = extras.getString(EXTRA_PRONOUNCE)
        }
    }

    private fun reportShare(shareChannel: String) {
        // This is null when there are no extras and "" when only the key is missing.
        val bi_source = intent?.extras?.getString(EXTRA_BI_SOURCE, "")
        BuriedPointReporter.reportEvent(
            this,
            BuriedPointType.WORDREADING_SCORE_SHARE,
            hashMapOf("channel" to shareChannel, "source" to bi_source)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener set on the shared ShareHelper in setupListeners.
        ShareHelper.getInstance(this).reset()
    }

    override fun createCaptureLayout(parent: ViewGroup): View {
        // The QR code is drawn after renderView, on the same inflated view that is returned for
        // capture.
        val view = inflateViewWithAttach(R.layout.layout_evaluation_share, parent)
        renderView(view, true)
        renderQrCode(view)
        return view
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Gives the back key the same slide-out transition as the on-screen back button.
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
    }

    override fun statusBarColor(): Int {
        return Color.TRANSPARENT
    }

    companion object {

        private const val EXTRA_SCORE = "SCORE"
        private const val EXTRA_SUPERIOR = "SUPERIOR"
        private const val EXTRA_BI_SOURCE = "BI_SOURCE"
        private const val EXTRA_WORD_ENTRY = "WORD_ENTRY"
        private const val EXTRA_PRONOUNCE = "PRONOUNCE"

        private const val START_SCALE = 0.9f
        private const val SCORE_SHARE_KEY = "scoreshare"

        /**
         * pronounce is stored only when non-null, so readExtras otherwise reads null and no
         * phonetic row is shown.
         */
        @JvmStatic
        fun start(
            context: Context,
            biSource: String,
            score: Int,
            superior: Int,
            wordEntry: WordEntry,
            pronounce: String? = null
        ) {
            val intent = Intent(context, EvaluationShareActivity::class.java)
            val extras = Bundle()
            extras.putString(EXTRA_BI_SOURCE, biSource)
            extras.putInt(EXTRA_SCORE, score)
            extras.putInt(EXTRA_SUPERIOR, superior)
            extras.putParcelable(EXTRA_WORD_ENTRY, wordEntry)
            pronounce?.let {
                extras.putString(EXTRA_PRONOUNCE, it)
            }
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

}
