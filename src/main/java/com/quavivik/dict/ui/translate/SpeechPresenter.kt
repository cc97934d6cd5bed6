/*
 * Runs a cloud speech recognition session for a SpeechLayout and turns recognizer callbacks into
 * view states and a final text result. The recognizer is configured once at construction. start()
 * begins listening and arms a one-second countdown in CountDownHandler. Partial results go to the
 * view, and the last joined result goes to resultCallback. The shared errorPending flag decides
 * whether stop() ends listening gracefully or cancels it, and whether the view is then reset to
 * its ready state through cancelRecognition(). The handler also posts the delayed "no speech"
 * resets.
 */
package com.quavivik.dict.ui.translate

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import callback.ResultCallback
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointErrorType
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.StringHelper
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.utils.simpleNameOf
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import ui.view.ViewController
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class SpeechPresenter constructor(
    override var view: SpeechLayout
) : ViewController<SpeechLayout>(), RecognizerListener {

    /**
     * Segments are keyed by the "sn" field of each result JSON, so a segment that repeats an sn
     * replaces the earlier one. Insertion order gives the final text order, and start() clears the
     * map for each session.
     */
    private val resultBuffer = LinkedHashMap<String, String>()
    private var recognizer: SpeechRecognizer? = null

    /**
     * Only "en" and "cn" change recognizer parameters. Any other value is stored but leaves
     * whatever language settings were applied before.
     */
    var language = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                when (value) {
                    "en" -> {
                        recognizer?.setParameter("language", "en_us")
                    }
                    "cn" -> {
                        recognizer?.setParameter("language", "zh_cn")
                        recognizer?.setParameter("accent", "mandarin")
                    }
                }
            }
        }

    /**
     * Handler() with no looper binds to the looper of the thread that first touches this lazy
     * property.
     */
    private val handler: CountDownHandler by lazy {
        CountDownHandler(this)
    }

    var resultCallback: ResultCallback<String>? = null

    /**
     * When true, stop() cancels instead of stopping gracefully and then resets the view through
     * cancelRecognition(). It also suppresses the "recognizing" state on record stop. Most paths
     * set it just before calling stop().
     */
    var errorPending = false

    init {
        // The init callback only logs and reports nonzero codes. The recognizer reference is kept
        // and configured either way.
        recognizer = SpeechRecognizer.createRecognizer(view.context) { code ->
            if (code != 0) {
                LogUtils2.logError(this.simpleNameOf(), "onInit: Error... code -> $code")
                LogUtils2.reportMessage("SpeechInitException")
            }
        }

        recognizer?.let {
            it.setParameter("params", null)
            it.setParameter("engine_type", "cloud")
            it.setParameter("result_type", "json")
            it.setParameter("vad_bos", (10000).toString())
            it.setParameter("vad_eos", (5000).toString())
            it.setParameter("asr_ptt", "0")
            it.setParameter("audio_format", "wav")
            it.setParameter("asr_audio_path",
                "${AppApplication.appContext.cacheDir.absolutePath}/msc/iat.wav")
        }

        // Registers this presenter on the layout so the view can call start/stop on it.
        view.presenter = this
    }

    /**
     * Example in "en": sn "1" gives "hello", then sn "2" gives "world". The buffer becomes
     * {1:"hello", 2:" world"} and this returns "hello world". A blank or "。"-only segment is not
     * stored, but the joined buffer is still returned. A null or blank result returns "".
     */
    private fun parseResultText(result: RecognizerResult?): String {
        var text = ""
        var sn = ""
        if (result != null) {
            result.resultString?.run {
                if (!isBlank()) {
                    text = JsonUtils.extractText(result.resultString)

                    try {
                        val resultJson = JSONObject(result.resultString)
                        sn = resultJson.optString("sn")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (!StringHelper.isEmpty(text) && "。" != text.trim()) {
                        // In "en", every segment after the first gets a leading space.
                        if ("en" == language && resultBuffer.size != 0) {
                            text = " $text"
                        }
                        resultBuffer[sn] = text
                    }
                    val sb = StringBuilder()
                    for (entry in resultBuffer.entries) {
                        sb.append(entry.value)
                    }
                    text = sb.toString()
                }
            }
        }
        return text
    }

    fun isListening() = recognizer?.isListening == true

    /**
     * Discards any active session, rewinds the countdown to 30 and shows the ready state. Pending
     * handler messages are left in place.
     */
    fun cancelRecognition() {
        recognizer?.let {
            if (it.isListening) {
                it.cancel()
            }
        }
        handler.countDown = 30
        view.showReadyState()
    }

    /**
     * Partial results only update the view. On the last one, the stop is graceful and comes before
     * the callback. If the final text is empty or only "。", the view shows "no speech" and resets
     * 1600 ms later via MSG_NO_SPEECH.
     */
    override fun onResult(result: RecognizerResult?, isLast: Boolean) {
        val judgedText = parseResultText(result)
        LogUtils2.logWarn(simpleNameOf(this), "onResult: $judgedText, isLast -> $isLast")
        if (!judgedText.isNullOrBlank() && "。" != judgedText.trim()) {
            if (isLast) {
                errorPending = false
                stop()
            }

            if (isLast) {
                resultCallback?.onNewResult(judgedText)
            } else {
                view.setResult(judgedText)
            }
        } else if (isLast) {
            view.loadingView.visibility = View.GONE
            view.updateState(R.string.speech_noSpeech)
            handler.sendEmptyMessageDelayed(MSG_NO_SPEECH, 1600)
        }
    }

    override fun onBeginOfSpeech() {
        LogUtils2.logWarn(simpleNameOf(this), "onBeginOfSpeech: begin")
    }

    /**
     * Graceful stop, so the recognizer still delivers the final result to onResult.
     */
    override fun onEndOfSpeech() {
        LogUtils2.logWarn(simpleNameOf(this), "onEndOfSpeech: is ended")
        errorPending = false
        stop()
    }

    /**
     * Only event 22003, logged as record stop, is handled. The trailing log line runs for every
     * event type.
     */
    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        when (eventType) {
            22003 -> {
                LogUtils2.logWarn(simpleNameOf(this), "onEvent: EVENT_RECORD_STOP")
                if (!errorPending) {
                    view.updateState(R.string.speech_recognizing)
                }
                stop()
            }
        }
        LogUtils2.logWarn(simpleNameOf(this), "onEvent: EVENT_SPEECH_START")
    }

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        // Scaled by 4 and capped at 100. For example, 20 gives 80 and 30 gives 120, which is
        // clamped to 100.
        val vol = volume * 4f
        view.setVolumeWave(if (vol > 100f) 100f else vol)
    }

    /**
     * errorPending is set first, so by default stop() cancels and resets. Branches that clear it
     * before calling stop() get a graceful stop and keep the message they just showed.
     */
    override fun onError(error: SpeechError?) {
        errorPending = true
        error?.run {
            val info = getPlainDescription(true)
            when (errorCode) {
                10114,
                20002 -> {
                    errorPending = false
                    stop()
                    view.updateState(R.string.speech_poorNetWork)
                    view.micView.visibility = View.VISIBLE
                    BuriedPointReporter.reportError(view.context, BuriedPointErrorType.ERROR_TIME_OUT, info, "")
                }
                20006 -> {
                    view.context.showToastRes(R.string.speech_mic_error)
                    // errorPending stays true here, so the toast is followed by a cancel and a
                    // reset to the ready state.
                    stop()
                }
                10117 -> {
                    errorPending = false
                    stop()
                }
                10118 -> {
                    // Clears any earlier pending no-speech reset so only one is scheduled.
                    if (handler.hasMessages(MSG_NO_SPEECH)) {
                        handler.removeMessages(MSG_NO_SPEECH)
                    }
                    // Visible loading means results were awaited: show "no speech" now and reset
                    // after 1600 ms. Otherwise show "recognizing", and 600 ms later
                    // MSG_RECOGNIZING switches to "no speech", stops and resets after another 1600
                    // ms.
                    if (view.loadingView.visibility == View.VISIBLE) {
                        view.updateState(R.string.speech_noSpeech)
                        errorPending = false
                        stop()
                        handler.sendEmptyMessageDelayed(MSG_NO_SPEECH, 1600)
                    } else {
                        view.updateState(R.string.speech_recognizing)
                        errorPending = true
                        handler.sendEmptyMessageDelayed(MSG_RECOGNIZING, 600)
                    }
                }
                20001 -> {
                    view.errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK)
                    BuriedPointReporter.reportError(view.context, BuriedPointErrorType.ERROR_NO_NETWORK, info, "")
                    stop()
                }
                else -> {
                    view.errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.SPEECH_SERVER_ERROR)
                    BuriedPointReporter.reportError(view.context, BuriedPointErrorType.SPEECH_SERVER_ERROR, info, "")
                    stop()
                }
            }
        }
        // A null error still stops, with errorPending true, so the session is cancelled and reset.
        if (error == null) {
            stop()
        }
    }

    override fun start() {
        resultBuffer.clear()
        // startListening returning 0 means success. A null recognizer maps to -1 and takes the
        // failure path. The first countdown tick fires after 1000 ms.
        if (0 == recognizer?.startListening(this) ?: -1) {
            handler.run {
                lastTickTime = System.currentTimeMillis()
                countDown = 30
                sendEmptyMessageDelayed(0, 1000)
            }
        } else {
            errorPending = true
            stop()
        }
    }

    /**
     * Order: end the recognizer session, remove only the countdown ticks (what 0), reset the view,
     * then reset to ready when errorPending. Delayed MSG_NO_SPEECH and MSG_RECOGNIZING messages
     * are not removed and still fire.
     */
    override fun stop() {
        recognizer?.let {
            if (it.isListening) {
                if (errorPending) {
                    it.cancel()
                } else {
                    it.stopListening()
                }
            }
        }
        handler.removeMessages(0)
        view.resetState()
        if (errorPending) {
            cancelRecognition()
        }
    }

    /**
     * Unlike stop(), this touches neither the handler nor the view.
     */
    fun stopListening() {
        recognizer?.stopListening()
    }

    /**
     * Holds the presenter weakly so queued messages do not keep it alive. Every presenter access
     * is null-checked.
     */
    class CountDownHandler constructor(layout: SpeechPresenter) : Handler() {

        var presenterRef = WeakReference(layout)
        var countDown: Int = 30
        var lastTickTime: Long = 0L

        override fun handleMessage(msg: Message) {
            msg.run {
                val presenter = presenterRef.get()
                when (what) {
                    MSG_COUNTDOWN -> {
                        // At zero, listening stops gracefully and no further tick is posted. The
                        // final text then arrives through onResult.
                        if (countDown <= 0) {
                            presenter?.errorPending = false
                            presenter?.recognizer?.stopListening()
                            return
                        }
                        // Drift compensation: a tick arriving 1200 ms after the last gives delta
                        // 200 and a next delay of 800. Delta is capped at 500, and an early tick
                        // at 950 gives -50 and a delay of 1050.
                        var delta = System.currentTimeMillis() - lastTickTime - 1000L
                        delta = if (delta > 500L) 500L else delta
                        countDown--
                        presenter?.view?.setCountDown(countDown)
                        lastTickTime = System.currentTimeMillis()
                        if (countDown > 0) {
                            sendEmptyMessageDelayed(0, 1000 - delta)
                        } else {
                            // After the last decrement to 0, a short 100 ms message reaches the
                            // countdown-at-zero branch above.
                            sendEmptyMessageDelayed(0, 100)
                        }
                    }
                    MSG_NO_SPEECH -> {
                        presenter?.cancelRecognition()
                    }
                    MSG_RECOGNIZING -> {
                        presenter?.let {
                            it.view.updateState(R.string.speech_noSpeech)
                        }
                        // The stop runs with whatever errorPending holds; onError sets it true
                        // before posting this message, so this cancels and resets.
                        presenter?.stop()
                        sendEmptyMessageDelayed(MSG_NO_SPEECH, 1600)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * start() and stop() use the literal 0 for this value.
         */
        private const val MSG_COUNTDOWN = 0
        private const val MSG_RECOGNIZING = 1
        private const val MSG_NO_SPEECH = 2
    }
}
