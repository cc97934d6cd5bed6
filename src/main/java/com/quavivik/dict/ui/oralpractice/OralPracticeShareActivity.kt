/*
 * Shows the scores from one oral-practice evaluation on screen, and builds a separate layout from
 * the same data to turn into a share image. `start` puts the practice info and the evaluation
 * result into the intent as serializable extras, and the lazy properties read them back on first
 * use. `customInitialize` fills the on-screen layout through `bindShareContent` and gives the
 * share view a `ShareCaptureManager`, with this activity as both the capture source and the save
 * listener. `createCaptureLayout` inflates the share layout, fills it through the same binding
 * path using capture sizes, and adds the avatar, user name and QR code. `onSaveStart` reports a
 * share event tagged with the channel name.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.findViewById2
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.showQRCode
import com.quavivik.dict.widget.CommonShareView
import com.quavivik.share.ShareChannel
import kotlin.math.roundToInt

class OralPracticeShareActivity : BasicActivity(), ShareCapture, ShareCaptureManager.SaveListener
{
    // The non-null cast fails if the extra is missing, so the intent must carry both extras in the
    // form `start` writes them.
    private val practiceInfo by lazy {
        intent.getSerializableExtra(EXTRA_PRACTICE_INFO) as OralPracticeInfo
    }

    private val evaluationResult by lazy {
        intent.getSerializableExtra(EXTRA_EVALUATION_RESULT) as OralPracticeEvalResultRspModel.EvaluationResult
    }

    override val imagePrefix: String = "shdsn"

    override fun customInitialize() {
        setContentView(R.layout.activity_oral_practice_share)
        window.setBackgroundDrawable(null)
        bindShareContent(findViewById2(R.id.oralShareRoot))
        findViewById<ImageView>(R.id.oralShareBack).setOnClickListener(this::onBackClicked)
        // The activity passes itself twice: once as the `ShareCapture` that builds the image
        // layout, and once as the `SaveListener` that gets `onSaveStart`.
        findViewById<CommonShareView>(R.id.oralShareView).helper = ShareCaptureManager(this, this)
    }

    override fun statusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun lightStatusBar(): Boolean {
        return true
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun createCaptureLayout(parent: ViewGroup): View {
        return inflateViewWithAttach(parent.context, R.layout.layout_oral_practice_share, parent, false).also { v ->
            bindShareContent(v, true)
            AccountManager.getInstance().run {
                with (v.findViewById<SimpleDraweeView>(R.id.oralShareAvatar)) {
                    // `userInfo` may be null, and then a null URI is passed to the avatar view.
                    setImageURI(userInfo?.avatar)
                }
                with (v.findViewById<TextView>(R.id.oralShareUsername)) {
                    text = userName
                    paint.isFakeBoldText = true
                }
            }
            v.findViewById<ImageView>(R.id.oralShareQRCode).apply {
                showQRCode(imagePrefix, 180, 180, 4)
            }
        }
    }

    override fun onSaveStart(channel: ShareChannel?, isFriendsCircle: Boolean) {
        with (getChannelName(channel)) {
            // Inside `with`, `this` is the channel-name string, so the event map holds a single
            // key, `"channel"`, whose value is that name.
            BuriedPointReporter.reportEvent(this@OralPracticeShareActivity, BuriedPointType.SPEAKING_SCORE_SHARE, hashMapOf("channel" to this))
        }
    }

    // The captured image uses fixed pixel sizes, the on-screen layout uses dp.
    private fun bindShareContent(container: View, isCapture: Boolean = false) {
        // If `evalInfo` is null, no score views are bound at all and they keep their layout
        // defaults; `bindScoreProgress` returns in the same case.
        val info = evaluationResult.evalInfo ?: return
        with (container.findView<TextView>(R.id.oralShareScore)) {
            // The score is rounded to the nearest whole number, for example 86.5 becomes 87. Its
            // text is 108 px in the image and 36 dp on screen.
            highlightArgument(getString(R.string.oral_practice_share_score), info.score.roundToInt(),
                AbsoluteSizeSpan(if (isCapture) 108 else this@OralPracticeShareActivity.dpToPx(36))
            )
        }
        with (container.findView<TextView>(R.id.oralShareText)) {
            // The ranking gets a percent sign, so 85 is shown as "85%", and that part is set in
            // bold italic using the `alter_black` color.
            highlightArgument(getString(R.string.oral_practice_share_text), "${evaluationResult.ranking}%",
                AbsoluteSizeSpan(if (isCapture) 60 else this@OralPracticeShareActivity.dpToPx(20)),
                ForegroundColorSpan(this@OralPracticeShareActivity.getColorValue(R.color.alter_black)),
                StyleSpan(Typeface.BOLD_ITALIC)
            )
        }
        bindScoreProgress(container, isCapture)
        with (container.findView<TextView>(R.id.oralShareSentence)) {
            // The sentence is trimmed before it is shown; a null sentence stays null through the
            // safe calls.
            setTextOrHide(practiceInfo.sentence?.trim()?.toString())
        }
    }

    // Unlike the overall score, each bar value is truncated by `toInt`, so an accuracy of 79.9
    // shows as 79.
    private fun bindScoreProgress(container: View, isCapture: Boolean) {
        val info = evaluationResult.evalInfo ?: return
        with (container.findView<EvalScoreProgress>(R.id.oralShareAccuracy)) {
            // The corner radius is 24 px in the captured image and 8 dp on screen, the same 3:1
            // ratio used for the score text sizes.
            cornerRadius = if (isCapture) 24f else dpToPx(8f)
            setProgressSubject(EvalScoreProgress.ScoreStyle.ACCURACY)
            setProgress(info.accuracy.toInt())
        }
        with (container.findView<EvalScoreProgress>(R.id.oralShareFluency)) {
            cornerRadius = if (isCapture) 24f else dpToPx(8f)
            setProgressSubject(EvalScoreProgress.ScoreStyle.FLUENCY)
            setProgress(info.fluency.toInt())
        }
        with (container.findView<EvalScoreProgress>(R.id.oralShareIntegrity)) {
            cornerRadius = if (isCapture) 24f else dpToPx(8f)
            setProgressSubject(EvalScoreProgress.ScoreStyle.INTEGRITY)
            setProgress(info.integrity.toInt())
        }
    }

    companion object launcher {

        private const val EXTRA_PRACTICE_INFO = "PRACTICE_INFO"

        private const val EXTRA_EVALUATION_RESULT = "EVALUATION_RESULT"

        /**
         * Both arguments go in as `Serializable` extras under the keys the lazy properties read,
         * so this is how the activity is meant to be opened.
         */
        fun start(context: Context, info: OralPracticeInfo, detail: OralPracticeEvalResultRspModel.EvaluationResult) {
            context.startActivity(
                Intent(context, OralPracticeShareActivity::class.java).apply {
                    putExtra(EXTRA_PRACTICE_INFO, info)
                    putExtra(EXTRA_EVALUATION_RESULT, detail)
                }
            )
        }

    }

}
