/*
 * Shows a shareable card for one annotation: the original text, its note, a source label and
 * today's date, all taken from intent extras that start puts in. customInitialize reads those
 * extras into fields, styles the on-screen views by whether the language is "jp", fills them, and
 * then requests the "ShareConfig"/"Note" config, whose parameter value drives the on-screen QR
 * code. createCaptureLayout, which belongs to the ShareCapture role handed to ShareCaptureManager,
 * builds a separate card view from the same fields plus configValue. onSaveStart reports the
 * chosen channel, and onDestroy calls reset on the ShareHelper instance that initialization gave a
 * listener.
 */
package com.quavivik.dict.ui.reader

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.network.postConfigParam
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.RomUtils
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findChild
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.formatDateWithFormat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setPaddingRight
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.widget.ShareOrSaveGroup
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import java.util.Date

class AnnotationShareActivity : BasicActivity(), ShareCapture, ShareCaptureManager.SaveListener {

    companion object {
        private const val ANNOTATION_TEXT = "annotation_text"
        private const val ORIGINAL_TEXT = "original_text"
        private const val LANGUAGE = "language"
        private const val SOURCE = "source"

        @JvmStatic
        fun start(context: Context,
                  explain: ArticleInfo.Explain,
                  source: String,
                  language: String) {
            // All four values go into one Bundle under the companion keys, and customInitialize
            // reads them back under those same keys. Inside apply, this is the Intent, so
            // startActivity launches it from the given context.
            Intent(context, AnnotationShareActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(ANNOTATION_TEXT, explain.text)
                bundle.putString(ORIGINAL_TEXT, explain.originalText)
                bundle.putString(SOURCE, source)
                bundle.putString(LANGUAGE, language)
                putExtras(bundle)
                context.startActivity(this)
            }
        }
    }

    override val imagePrefix = "noteshare"
    /**
     * It is lazy because getString needs the activity's resources, which are only reliable once
     * the activity exists.
     */
    override val shareContent: String by lazy { getString(R.string.share_info_description_annotation) }

    /**
     * These lookups are lazy and resolve on first use, so none of them may be read before
     * setContentView runs in customInitialize.
     */
    private val backImageView by lazy { findView(R.id.annotation_share_menu_back) as ImageView }
    private val originalTextView by lazy { findView(R.id.annotation_share_original_text) as TextView }
    private val sourceView by lazy { findView(R.id.annotation_share_source) as TextView }
    private val annotationTextView by lazy { findView(R.id.annotation_share_annotation_text) as TextView }
    private val dateView by lazy { findView(R.id.annotation_share_date) as TextView }
    private val shareOrSaveGroup by lazy { findView(R.id.annotation_share_sosgroup) as ShareOrSaveGroup }

    private var annotationText: String? = null
    private var originalText: String? = null
    private var language: String? = null
    /**
     * Unlike the nullable extras below, a missing source becomes "", so the bracketed Japanese
     * form still renders as just the brackets.
     */
    private val source: String by lazy { intent.getStringExtra(SOURCE) ?: "" }
    private var isJapanese: Boolean = false
    // QR code parameter from the share config, empty until loaded or on failure
    private var configValue: String = ""

    override fun customInitialize() {
        setContentView(R.layout.activity_annotation_share)

        backImageView.setOnClickListener {
            finishActivity()
        }
        annotationText = intent.getStringExtra(ANNOTATION_TEXT)
        originalText = intent.getStringExtra(ORIGINAL_TEXT)
        language = intent.getStringExtra(LANGUAGE)
        // Only the exact string "jp" selects Japanese styling; a null or any other language takes
        // the else branch.
        isJapanese = "jp" == language

        if (isJapanese) {
            originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            // Only for non-Japanese text on these two ROM checks does the italic source get 2dp of
            // right padding.
            if (RomUtils.isOppo() || RomUtils.isVivo()) {
                sourceView.setPaddingRight(dpToPx(2))
            }
            sourceView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
            originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        originalTextView.setTextOrHide(originalText)
        annotationTextView.setTextOrHide(annotationText)
        // For Japanese, a source of "X" is shown as 「X」; for any other language it is shown
        // unchanged.
        sourceView.setTextOrHide(if (isJapanese) "「$source」" else source)
        dateView.setTextOrHide((Date()).formatDateWithFormat("yyyy/MM/dd"))

        shareOrSaveGroup.setHelper(ShareCaptureManager(this, this))
        ShareHelper.getInstance(this)
                .setListener(DefaultShareListener(this, DefaultShareListener.ShareContext.NOTE))
        // The capture card reads configValue when it is built, so a capture made before this
        // request answers still uses the initial empty value.
        postConfigParam(ConfigReqModel("ShareConfig", "Note"),
                object : RestVolleyCallback<ConfigParamRspModel>() {
                    override fun onSuccess(statusCode: Int, model: ConfigParamRspModel?,
                                           headers: MutableMap<String, String>?, isCache: Boolean, time: Long, message: String?) {
                        // A missing model or data yields "", the same value the failure path sets,
                        // so the QR call still runs in both cases.
                        configValue = model?.data?.parameterValue ?: ""
                        // The on-screen QR code is drawn into the anotation_share view at 80dp,
                        // whereas the capture card's call passes no size.
                        showReadingQRCode(findView(R.id.anotation_share), configValue, "noteshare", this@AnnotationShareActivity.dpToPx(80))
                        LogUtils2.logWarn(simpleNameOf(this), "onSuccess ... statusCode $statusCode , $model")
                    }

                    override fun onFail(statusCode: Int, model: ConfigParamRspModel?,
                                        headers: MutableMap<String, String>?, isCache: Boolean, time: Long, message: String?) {
                        configValue = ""
                        showReadingQRCode(findView(R.id.anotation_share), configValue, "noteshare", this@AnnotationShareActivity.dpToPx(80))
                        LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $model", exception)
                    }
                }
        )
    }

    override fun createCaptureLayout(parent: ViewGroup): View {
        // The card uses raw pixel sizes (48px or 54px text, 6px padding) rather than the sp and dp
        // used on screen, so its scale does not follow screen density.
        return (parent.context.inflateViewWithAttach(R.layout.layout_annotation_share_card, parent, false) as FrameLayout).apply {
            // These locals shadow the activity's lazy views, so the following lines style the
            // card's own children and not the visible screen.
            val originalTextView = findChild(R.id.annotation_share_original_text) as TextView
            val sourceView = findChild(R.id.annotation_share_source) as TextView
            val dateView = findChild(R.id.annotation_share_date) as TextView
            val annotationTextView = findChild(R.id.annotation_share_annotation_text) as TextView
            val shareSloganTv = findChild(R.id.share_qr_code_slogan) as TextView
            shareSloganTv.paint.isFakeBoldText = true
            if (isJapanese) {
                originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f)
            } else {
                if (RomUtils.isOppo() || RomUtils.isVivo()) {
                    sourceView.setPaddingRight(6)
                }
                sourceView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
                originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54f)
            }

            sourceView.text = if (isJapanese) "「$source」" else source
            // The date is computed again at capture time, so it can differ from the on-screen date
            // if the day changes in between.
            dateView.text = (Date()).formatDateWithFormat("yyyy/MM/dd")
            originalTextView.text = originalText
            annotationTextView.text = annotationText
            // It uses the current configValue, which is empty if the config request has not
            // answered or has failed.
            showReadingQRCode(this, configValue, imagePrefix)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ShareHelper instance comes from getInstance, and customInitialize set a note-context
        // listener on it, so reset is called here once the activity is destroyed.
        ShareHelper.getInstance(this).reset()
    }

    override fun onSaveStart(channel: ShareChannel?, isSaving: Boolean) {
        // The event records the channel name and the language read from the extras, which may be
        // null.
        BuriedPointReporter.reportEvent(
                this,
                BuriedPointType.READDING_NOTESHARE,
                hashMapOf(
                        "channel" to getChannelName(channel),
                        "language" to language
                )
        )
    }

}
