/*
 * Drives the translation screen for the current sourceText, fromLang and toLang. start() resolves
 * a result in one of three ways: it echoes the text for same-language pairs, reads a stored
 * history record, or sends a network request. The result goes to the fragment through showResult
 * or showError. The latest translation and pronounce are kept in fields for playAudio. playAudio
 * plays a server audio URL for languages in TranslateConfig's supported list and uses the iFlytek
 * synthesizer, configured in init, for Chinese. TtsListener forwards the synthesizer's events to
 * the caller's AudioPlayListener.
 */
package com.quavivik.dict.ui.translate

import android.content.Context
import android.os.Bundle
import com.android.volley.TimeoutError
import com.google.gson.reflect.TypeToken
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointErrorType
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel.TranslationModel.Annotation
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel.TranslationModel.Pronounce
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.framework.manager.AudioPlayManager.AudioPlayListener
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.showToast
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvent
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import ui.view.ViewController
import java.util.Date

class TranslatePresenter(view: TranslateFragment) : ViewController<TranslateFragment>() {
    override var view = view

    /**
     * 翻译源语言简写
     */
    var fromLang = ""

    /**
     * 翻译目的语言简写
     */
    var toLang = ""

    /**
     * 翻译原语言文本
     */
    @set:Synchronized
    var sourceText: String = ""

    /**
     * 原文翻译
     */
    private var translation: String = ""

    /**
     * Set while a translation request is pending. requestTranslation ignores new calls until a
     * callback clears it.
     */
    var isRequesting = false

    override fun start() {
        // Identical languages show the source text unchanged, without any request or audio info.
        // Japanese is the exception: "jp" to "jp" still goes through history or the network.
        if (fromLang == toLang && "jp" != fromLang) {
            translation = sourceText
            pronounce = null
            view.showResult(translation, null)
        } else {
            val history = TranslationHistoryDaoImpl.instance().findTranslationHistory(sourceText, fromLang, toLang)
            // 涉及日语且缓存中没有diglossia时重新请求翻译
            val isJapaneseTranslation = history?.diglossia.isNullOrEmpty() && listOf(fromLang, toLang).contains("jp")
            if (history != null && !isJapaneseTranslation) {
                var diglossia: List<Annotation>? = null
                // If either parse throws, pronounce is reset and diglossia stays null, but the
                // cached translation is still shown.
                try {
                    pronounce = JsonUtils.fromJson(history.pronounce ?: "", Pronounce::class.java)
                    diglossia = JsonUtils.fromJsonType(history.diglossia ?: "", object : TypeToken<List<Annotation>>() {}.type)
                } catch (e: Exception) {
                    LogUtils2.logErrorWithStack("TAG_TRANS_PRONOUNCE", "pronounce : " + history.pronounce, e)
                    pronounce = null
                }
                translation = history.translation
                view.showResult(translation, diglossia)
                // Reusing a record refreshes its time and writes it back to the database.
                history.time = Date()
                TranslationHistoryDaoImpl.instance().update(history)
            } else {
                requestTranslation()
            }
        }
    }

    private fun requestTranslation() {
        if (isRequesting) return
        isRequesting = true
        // Snapshot of the inputs, so onSuccess can tell whether the user changed the text or
        // languages while the request was pending.
        val text = sourceText
        val from = fromLang
        val to = toLang
        DictApiRequests.postTranslate(text, from, to, object : RestVolleyCallback<TranslationRspModel>() {
            override fun onFail(statusCode: Int, result: TranslationRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, timeElapse: Long, message: String?) {
                // The flag is cleared before the isActive check, so a detached view cannot leave
                // later requests blocked.
                isRequesting = false
                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $result", exception)
                if (!view.isActive()) return
                val context = AppApplication.appContext
                // A timeout is reported as TimeOutException. Any other failure first checks
                // connectivity: when offline it shows the no-network error and reports nothing;
                // otherwise it shows a server error and reports NetFailException.
                when (exception) {
                    /**
                     * 上报网络请求超时
                     */
                    is TimeoutError -> {
                        view.showError(ErrorLayout.ErrorInfo.ERROR_TIME_OUT, exception)
                        LogUtils2.reportMessage("TimeOutException")
                    }
                    !is TimeoutError -> {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            view.showError(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK, exception)
                            return
                        }
                        /**
                         * 上报其他网络错误
                         */
                        view.showError(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR, exception)
                        LogUtils2.reportMessage("NetFailException")
                    }
                }
            }

            override fun onSuccess(statusCode: Int, result: TranslationRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, timeElapse: Long, message: String?) {
                isRequesting = false
                val translationModel = result?.data
                //如果没有获取到字典信息，或服务器返回关键码不为0，也不为60000时
                if (translationModel == null || (result?.status != 0 && result?.status != 60000)) {
                    if (view.isActive())
                        view.showError(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR, exception)
                    LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode $statusCode , $result")
                    return
                }
                if (!view.isActive()) return
                // The text or languages changed while pending: store this result under what was
                // requested and look up the current text again.
                if (text != sourceText || from != fromLang || to != toLang) {
                    TranslationHistoryDaoImpl.instance().newSentenceSearched(text, from, to, translationModel)
                    // isRequesting is already false at this point, so start() can fetch the new
                    // text if it has no history yet.
                    start()
                    return
                }

                // Status 60000 still shows the returned content, but first shows the overlong
                // toast filled with MAX_TEXT_LENGTH (5000).
                if (result?.status == 60000) {
                    view.context?.let {
                        it.showToast(view.getString(R.string.translate_text_overlong, TranslateConfig.MAX_TEXT_LENGTH))
                    }
                }
                translation = translationModel.content ?: ""
                pronounce = translationModel.pronounce
                // Overwrites the shared config value, which also stops later fetchConfig calls
                // from posting.
                TranslateConfig.configSourceText = translationModel.source
                view.showResult(translation, translationModel.diglossia)
                // The current fields equal the snapshot here, because of the check above, so the
                // record is keyed by what was requested.
                TranslationHistoryDaoImpl.instance().newSentenceSearched(sourceText, fromLang, toLang, translationModel)
            }
        })
    }

    /**
     * Lazy, so view.context is read on the first Chinese playback and kept for that listener's
     * toasts.
     */
    private val ttsListener by lazy { TtsListener(view.context) }
    private var synthesizer: SpeechSynthesizer? = null
    private var audioManager = AudioPlayManager.getInstance()

    /**
     * 音频的相关信息
     */
    private var pronounce: Pronounce? = null

    /**
     * This block runs after the property initializers above it. The `= null` on synthesizer has
     * already run and cannot overwrite the instance created here.
     */
    init {
        initSynthesizer()
    }

    private fun initSynthesizer() {
        val handlerInitializer = InitListener { code ->
            if (code != ErrorCode.SUCCESS) {
                LogUtils2.logWarn(simpleNameOf(this), "onInit: Error... code -> $code")
            }
        }
        // If creation returns null, every setting below is skipped and playAudio treats synthesis
        // as failed with -1.
        synthesizer = SpeechSynthesizer.createSynthesizer(AppApplication.appContext, handlerInitializer)
        synthesizer?.apply {
            // 清空参数
            setParameter(SpeechConstant.PARAMS, null)
            // 设置使用云端引擎
            setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
            // 设置发音人
            setParameter(SpeechConstant.VOICE_NAME, "xiaoyu")
            // 设置合成语速
            setParameter(SpeechConstant.SPEED, "50")
            // 设置合成音调
            setParameter(SpeechConstant.PITCH, "50")
            // 设置合成音量
            setParameter(SpeechConstant.VOLUME, "50")
            // 设置播放器音频流类型
            setParameter(SpeechConstant.STREAM_TYPE, "3")
            // 设置播放合成音频打断音乐播放
            setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true")
            // 设置音频格式和保存路径
            setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
            // Synthesized audio is written to a fixed file under the app cache directory, so each
            // synthesis replaces the previous file.
            setParameter(SpeechConstant.TTS_AUDIO_PATH, AppApplication.appContext.cacheDir.toString() + "/msc/tts.wav")
        }
    }

    /**
     * Only the first audio entry is used. The result is null when pronounce is null or its audio
     * list is empty.
     */
    fun getAudioUrl(): String? {
        return pronounce?.audio?.firstOrNull()?.url
    }

    fun getOriginAudioUrl(): String? {
        return pronounce?.audio?.firstOrNull()?.originUrl
    }

    /**
     * 停止音频
     */
    fun stopAudio() {
        // Stops only one source per call: AudioPlayManager when it is busy, otherwise the
        // synthesizer if it is speaking.
        if (audioManager.isBusy) {
            audioManager.onPlaybackComplete()
        } else {
            synthesizer?.run {
                if (isSpeaking) {
                    stopSpeaking()
                }
            }
        }
    }

    fun isPlaying(): Boolean {
        // Elvis binds tighter than ||, so a null synthesizer counts as not speaking.
        return audioManager.isBusy || synthesizer?.isSpeaking ?: false
    }

    /**
     * 播放音频，原文或者译文
     */
    fun playAudio(audioPlayListener: AudioPlayListener?, fromSource: Boolean) {
        val lang = if (fromSource) fromLang else toLang
        val context = view.context
        // Local copy, so the null check below smart-casts.
        val pronounce = pronounce
        // Checks run in order: a supported language with audio info goes to the URL path, Chinese
        // goes to synthesis, and everything else gets the unsupported toast. For example, "en"
        // with pronounce null, as after a same-language echo, ends in the unsupported toast.
        if (TranslateConfig.getSupportedLanguages().contains(lang) && pronounce != null) {
            val audioStatus = if (fromSource) pronounce.audioOriginStatus else pronounce.audioStatus
            val audioUrl = if (fromSource) {
                getOriginAudioUrl()
            } else {
                getAudioUrl()
            }
            if (audioUrl.isNullOrBlank()) {
                val errorType: BuriedPointErrorType
                // Status 1 shows the overlength toast and status 2 or 3 the not-included toast,
                // and both are reported. Any other status shows the not-included toast and returns
                // without reporting.
                when (audioStatus) {
                    1 -> {
                        context?.let {
                            it.showToastRes(R.string.translate_voice_overlength)
                        }
                        errorType = BuriedPointErrorType.VOICE_CONTENT_OVERLENGTH
                    }
                    3, 2 -> {
                        context?.let {
                            it.showToastRes(R.string.translate_voice_not_include)
                        }
                        errorType = BuriedPointErrorType.VOICE_UNSUPPORTED_LANGUAGE
                    }
                    else -> {
                        context?.let {
                            it.showToastRes(R.string.translate_voice_not_include)
                        }
                        return
                    }
                }
                BuriedPointReporter.reportError(context, errorType, "", "")
                return
            }
            LogUtils2.logInfo(simpleNameOf(this), "audioUrl : $audioUrl")
            // Playback starts before the status 4 check. With status 4 and a network, audio plays
            // and the length-limit toast also appears.
            audioManager.playUrl(audioUrl, audioPlayListener)
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (audioStatus == 4) {    //音频状态为4时提示长度限制
                    context?.let {
                        it.showToastRes(R.string.translate_voice_length_limit)
                    }
                    return
                }
            }
        } else if (TranslateConfig.isChineseLanguage(lang)) {   //中文走语音合成
            // One listener instance is reused across calls; only its callback is reassigned per
            // playAudio call, before speaking starts.
            ttsListener.callback = audioPlayListener
            audioPlayListener?.onStart()
            val text = if (fromSource) sourceText else translation
            // 0 means synthesis started. A null synthesizer gives -1, and any non-zero code calls
            // onPlayFailure and shows the failure toast.
            val ttsResult = synthesizer?.startSpeaking(text, ttsListener) ?: -1
            when (ttsResult) {
                0 -> { //成功
                    return
                }
            }
            LogUtils2.logError(simpleNameOf(this), "语音合成失败 : $ttsResult")
            audioPlayListener?.onPlayFailure(null)
            context?.let {
                it.showToastRes(R.string.translate_voice_failed)
            }
            return
        } else {  //其他语言不支持播放音频
            context?.let {
                it.showToastRes(R.string.translate_voice_unsupported)
            }
            return
        }

    }

    /**
     * Maps synthesizer events to AudioPlayListener: onSpeakBegin calls onPrepared, while
     * onCompleted and a cancel event both call onFinish.
     */
    class TtsListener(private val context: Context?) : SynthesizerListener {
        var callback: AudioPlayListener? = null
        override fun onCompleted(error: SpeechError?) {
            if (error != null) {
                LogUtils2.logWarn(simpleNameOf(this), "onCompleted: Error -> ${error.getPlainDescription(true)}")
                // Error code 20001 shows the no-network toast and every other error shows the
                // network-error toast. onFinish is still called afterwards.
                when (error.errorCode) {
                    20001 -> {
                        context?.let {
                            it.showToastRes(R.string.translate_voice_noNetwork)
                        }
                    }
                    else -> {
                        context?.let {
                            it.showToastRes(R.string.translate_voice_networkError)
                        }
                    }
                }

            }
            callback?.onFinish()
        }

        override fun onSpeakResumed() {
        }

        override fun onSpeakBegin() {
            LogUtils2.logDebug(simpleNameOf(this), "onSpeakBegin")
            callback?.onPrepared()
        }

        override fun onSpeakPaused() {
        }

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            LogUtils2.logWarn(simpleNameOf(this), "onEvent: $eventType")
            if (eventType == SpeechEvent.EVENT_TTS_CANCEL) {
                LogUtils2.logWarn(simpleNameOf(this), "onEvent: EVENT_TTS_CANCEL")
                callback?.onFinish()
            }
        }

    }
}
